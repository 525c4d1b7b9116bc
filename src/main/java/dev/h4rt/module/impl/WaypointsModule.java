package dev.h4rt.module.impl;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.h4rt.H4rtClient;
import dev.h4rt.finder.SpawnerMemory;
import dev.h4rt.mixin.GameRendererAccessor;
import dev.h4rt.module.Category;
import dev.h4rt.render.EspBoxRenderer;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.Colors;
import dev.h4rt.util.WaypointStore;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_156;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5218;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_758;

/**
 * Death points and manually marked spots, saved per server and dimension.
 * A waypoint is drawn as a thin, accent-colored beam that rises through walls.
 *
 * <p>One key marks the spot you stand on; a second one (short tap) removes the waypoint
 * nearest to you, and held for two seconds it clears the whole dimension.
 */
public class WaypointsModule extends dev.h4rt.module.Module {

    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    /** Distance the short tap reaches. */
    private static final double CLEAR_RANGE = 10.0;

    /** How long the clear key has to be held to wipe the whole dimension. */
    private static final long HOLD_MS = 2000;

    /** How long after a failed save before trying again. */
    private static final long RETRY_MS = 3000;

    /** Half the width of the beam, in blocks. */
    private static final double BEAM_HALF_WIDTH = 0.08;

    public final BooleanSetting deathPoints = addSetting(new BooleanSetting("Death Points",
            "Save a waypoint where you die", true));
    public final SliderSetting maxPoints = addSetting(new SliderSetting("Max Points",
            "Waypoints kept per dimension; the oldest goes first", 20, 1, 50, 1));
    public final KeybindSetting markKey = addSetting(new KeybindSetting("Mark Key",
            "Save a waypoint where you stand", -1));
    public final KeybindSetting clearKey = addSetting(new KeybindSetting("Clear Key",
            "Tap: remove the nearest waypoint within " + (int) CLEAR_RANGE
                    + " blocks. Hold 2 s: remove all in this dimension", -1));
    public final BooleanSetting beam = addSetting(new BooleanSetting("Beam",
            "Thin beam on each waypoint, through walls", true));

    private final WaypointStore store = new WaypointStore();

    private class_638 world;
    private String key;
    private String dim;
    private boolean wasDead;

    /** When the clear key went down, or 0. */
    private long clearDownAt;
    private boolean clearFired;

    /** Set while a save is failing; when to try again. */
    private long retryAt;
    private boolean saveFailing;
    private boolean warned;

    public WaypointsModule() {
        super("Waypoints", "Death points and marked spots with a beam and distance,"
                + " saved per server and dimension", Category.MISC);
    }

    /**
     * The current dimension's points, or none when the current world is not the one the
     * store was loaded for.
     */
    public List<WaypointStore.Waypoint> points() {
        class_638 w = class_310.method_1551().field_1687;
        return w != null && w == world && key != null ? store.list(dim) : List.of();
    }

    @Override
    protected void onDisable() {
        flush();
        store.clear();
        world = null;
        key = null;
        dim = null;
        clearDownAt = 0;
    }

    @Override
    public boolean onKeyPress(int keyCode) {
        boolean handled = false;
        try {
            if (markKey.matches(keyCode)) {
                handled = true;
                mark();
            }
            if (clearKey.matches(keyCode)) {
                handled = true;
                clearDownAt = class_156.method_658();
                clearFired = false;
            }
        } catch (RuntimeException e) {
            warn("key failed: " + e);
        }
        return handled;
    }

    @Override
    public void onTick() {
        try {
            class_310 mc = class_310.method_1551();
            class_746 player = mc.field_1724;
            if (!sync(mc) || player == null) {
                wasDead = false;
                clearDownAt = 0;
                return;
            }
            long now = class_156.method_658();

            // Death point, on the moment of death rather than every tick before the
            // respawn screen finishes appearing.
            boolean dead = player.method_29504() || mc.field_1755 instanceof class_418;
            if (dead && !wasDead && deathPoints.get()) {
                class_2338 p = player.method_24515();
                add(new WaypointStore.Waypoint(dim, "Death " + CLOCK.format(LocalTime.now()),
                        p.method_10263(), p.method_10264(), p.method_10260()));
                H4rtClient.notifications().pushInfo("Waypoints · death point saved");
            }
            wasDead = dead;

            // Clear key: held long enough it clears the dimension; released sooner it
            // removes the nearest point.
            if (clearDownAt != 0) {
                if (clearKey.isHeld()) {
                    if (!clearFired && now - clearDownAt >= HOLD_MS) {
                        clearFired = true;
                        int n = store.clear(dim);
                        if (n > 0) {
                            save();
                        }
                        H4rtClient.notifications().pushInfo("Waypoints · cleared "
                                + n + (n == 1 ? " point" : " points"));
                    }
                } else {
                    if (!clearFired) {
                        removeNearest(player);
                    }
                    clearDownAt = 0;
                }
            }

            // A failed save keeps the data in memory; write it once it works again.
            if (retryAt != 0 && now >= retryAt) {
                save();
            }
        } catch (RuntimeException e) {
            warn("tick failed: " + e);
        }
    }

    private void mark() {
        class_310 mc = class_310.method_1551();
        if (!sync(mc) || mc.field_1724 == null) {
            return;
        }
        class_2338 p = mc.field_1724.method_24515();
        String name = store.nextName(dim);
        add(new WaypointStore.Waypoint(dim, name, p.method_10263(), p.method_10264(), p.method_10260()));
        H4rtClient.notifications().pushInfo("Waypoints · saved " + name);
    }

    private void removeNearest(class_746 player) {
        WaypointStore.Waypoint wp = store.nearest(dim, player.method_23317(), player.method_23318(),
                player.method_23321(), CLEAR_RANGE);
        if (wp == null) {
            H4rtClient.notifications().pushInfo("Waypoints · none within "
                    + (int) CLEAR_RANGE + " blocks");
            return;
        }
        store.remove(wp);
        save();
        H4rtClient.notifications().pushInfo("Waypoints · removed " + wp.name());
    }

    /** Adds a point, dropping the oldest past the limit, and saves. */
    private void add(WaypointStore.Waypoint wp) {
        store.add(wp, maxPoints.getInt());
        save();
    }

    /**
     * Follows world changes and loads the server's points when the server changes.
     * True once both a server and a dimension are known.
     */
    private boolean sync(class_310 mc) {
        class_638 w = mc.field_1687;
        if (w != world) {
            String want = w == null ? null : serverKey(mc);
            if (!Objects.equals(want, key)) {
                flush();
                store.clear();
                key = want;
                if (want != null && !store.load(file())) {
                    H4rtClient.LOGGER.warn("Waypoints: {} was unreadable, moved it to .bad",
                            file().getFileName());
                }
                // Apply the current limit to what was loaded.
                store.trimAll(maxPoints.getInt());
            }
            world = w;
            dim = w == null ? null : w.method_27983().method_29177().toString();
        }
        return key != null && dim != null;
    }

    private static String serverKey(class_310 mc) {
        class_642 entry = mc.method_1558();
        if (entry != null) {
            return SpawnerMemory.serverKey(entry.field_3761, null);
        }
        class_1132 local = mc.method_1576();
        return local != null ? SpawnerMemory.serverKey(null,
                local.method_27050(class_5218.field_24188).normalize().getFileName().toString())
                : null;
    }

    /** Writes anything that could not be written in time. */
    private void flush() {
        if (retryAt != 0) {
            save();
        }
    }

    private void save() {
        if (key == null) {
            return;
        }
        try {
            store.save(file());
            retryAt = 0;
            saveFailing = false;
        } catch (IOException | RuntimeException e) {
            retryAt = class_156.method_658() + RETRY_MS;
            if (!saveFailing) {
                saveFailing = true;
                H4rtClient.LOGGER.warn("Waypoints: couldn't save, will retry: {}", e.toString());
            }
        }
    }

    private Path file() {
        return WaypointStore.file(FabricLoader.getInstance().getConfigDir()
                .resolve("h4rtclient-waypoints"), key);
    }

    public void render(class_4597.class_4598 buffers, class_4587 matrices, class_243 cam) {
        try {
            List<WaypointStore.Waypoint> points = points();
            class_310 mc = class_310.method_1551();
            class_638 w = mc.field_1687;
            if (points.isEmpty() || w == null || !beam.get()) {
                return;
            }
            int color = H4rtClient.themes().current().accent();
            int fill = Colors.withAlpha(color, 0.35f);
            double limit = mc.field_1773.method_32796() * 0.9;

            // From the waypoint's block up to the top of the world.
            double top = w.method_31600() + 1 - cam.field_1351;

            for (WaypointStore.Waypoint wp : points) {
                double dx = wp.x() + 0.5 - cam.field_1352;
                double dz = wp.z() + 0.5 - cam.field_1350;
                double bottom = wp.y() - cam.field_1351;

                // Scaled toward the camera when it would reach past the render distance,
                // which keeps its direction.
                double ex = Math.abs(dx) + BEAM_HALF_WIDTH;
                double ez = Math.abs(dz) + BEAM_HALF_WIDTH;
                double ey = Math.max(Math.abs(bottom), Math.abs(top));
                double reach = Math.sqrt(ex * ex + ey * ey + ez * ez);
                double k = reach > limit ? limit / reach : 1;

                double x0 = (dx - BEAM_HALF_WIDTH) * k;
                double z0 = (dz - BEAM_HALF_WIDTH) * k;
                double x1 = (dx + BEAM_HALF_WIDTH) * k;
                double z1 = (dz + BEAM_HALF_WIDTH) * k;

                // Filled only when not right next to it, where it would cover the view.
                if (dx * dx + dz * dz > 4) {
                    EspBoxRenderer.fill(buffers, matrices, class_243.field_1353,
                            x0, bottom * k, z0, x1, top * k, z1, fill);
                }
                EspBoxRenderer.outline(buffers, matrices, class_243.field_1353,
                        x0, bottom * k, z0, x1, top * k, z1, color, 1.5f);
            }
            GpuBufferSlice fog = RenderSystem.getShaderFog();
            try {
                RenderSystem.setShaderFog(((GameRendererAccessor) mc.field_1773).h4rtclient$getFogRenderer()
                        .method_71109(class_758.class_4596.field_60101));
                EspBoxRenderer.flush(buffers);
            } finally {
                RenderSystem.setShaderFog(fog);
            }
        } catch (RuntimeException e) {
            warn("render failed: " + e);
        }
    }

    private void warn(String msg) {
        if (!warned) {
            warned = true;
            H4rtClient.LOGGER.warn("Waypoints: {}", msg);
        }
    }
}
