package dev.h4rt.render;

import dev.h4rt.H4rtClient;
import dev.h4rt.finder.SpawnerMemory;
import dev.h4rt.license.License;
import dev.h4rt.module.ModuleManager;
import dev.h4rt.module.impl.GlowEspModule;
import dev.h4rt.module.impl.LogoutSpotsModule;
import dev.h4rt.module.impl.NetheriteFinderModule;
import dev.h4rt.module.impl.SpawnerBeaconModule;
import dev.h4rt.module.impl.WaypointsModule;
import dev.h4rt.netherite.NetheriteScanner;
import dev.h4rt.util.Colors;
import dev.h4rt.util.LogoutTracker;
import dev.h4rt.util.Privacy;
import dev.h4rt.util.WaypointStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.joml.Vector2f;
import org.joml.Vector3fc;

/**
 * The world ESP pass: once a frame draws every enabled ESP module (WorldRenderMixin), their labels
 * on the HUD (HudRenderCallback), and picks what GlowESP outlines (GlowOutlineMixin, GlowColorMixin).
 * Nothing is drawn or outlined while StreamSafe hides coordinates or the licence refuses.
 */
public final class WorldEsp {
    /** Entities GlowESP outlines this frame, with their colour. */
    private static final Map<class_1297, Integer> GLOWING = new HashMap<>();

    private WorldEsp() {}

    private static boolean shown() {
        class_310 mc = class_310.method_1551();
        return !Privacy.hideCoords() && H4rtClient.modules() != null && mc.field_1687 != null && mc.field_1724 != null
            && License.get().status().allowsModules();
    }

    /** The world-render hook. */
    public static void render() {
        GLOWING.clear();
        if (!shown()) return;
        class_310 mc = class_310.method_1551();
        ModuleManager m = H4rtClient.modules();
        class_4597.class_4598 vc = mc.method_22940().method_23000();
        class_4587 ms = new class_4587();
        class_243 cam = mc.field_1773.method_19418().method_19326();
        if (m.glowEsp.isEnabled()) glow(vc, ms, cam, m.glowEsp);
        if (m.tracers.isEnabled()) m.tracers.render(vc, ms, cam);
        if (m.trajectories.isEnabled()) m.trajectories.render(vc, ms, cam);
        if (m.logoutSpots.isEnabled()) m.logoutSpots.render(vc, ms, cam);
        if (m.waypoints.isEnabled()) m.waypoints.render(vc, ms, cam);
        if (m.spawnerBeacon.isEnabled()) beams(vc, ms, cam, m.spawnerBeacon);
        if (m.chunkScanner.isEnabled()) chunks(vc, ms, cam, m.chunkScanner.flaggedChunks(),
            m.chunkScanner.renderY.get(), m.chunkScanner.chunkColor.get(), m.chunkScanner.tracers.get());
        // Prime chunks have no colour setting: the theme accent, as translucent as the scanner's default.
        if (m.primeChunkFinder.isEnabled()) chunks(vc, ms, cam, m.primeChunkFinder.flaggedChunks(),
            m.primeChunkFinder.renderY.get(), Colors.withAlpha(H4rtClient.themes().current().accent(), 0.375f), false);
        if (m.netheriteFinder.isEnabled()) netherite(vc, ms, cam, m.netheriteFinder);
    }

    /** The HUD hook: names over logout spots, names and distances over waypoints. */
    public static void hud(class_332 ctx) {
        if (!shown()) return;
        ModuleManager m = H4rtClient.modules();
        labels(ctx, m.logoutSpots.isEnabled() ? m.logoutSpots : null, m.waypoints.isEnabled() ? m.waypoints : null);
    }

    static void labels(class_332 ctx, LogoutSpotsModule logouts, WaypointsModule waypoints) {
        if (logouts != null) for (LogoutTracker.Spot<class_742> s : logouts.spots()) {
            class_238 b = s.last().method_5829();
            label(ctx, LogoutSpotsModule.label(s.last().method_5477().getString(), s.time()),
                (b.field_1323 + b.field_1320) / 2, b.field_1325 + 0.5, (b.field_1321 + b.field_1324) / 2);
        }
        if (waypoints != null) {
            class_243 me = class_310.method_1551().field_1724.method_33571();
            for (WaypointStore.Waypoint w : waypoints.points()) {
                class_243 at = new class_243(w.x() + 0.5, w.y() + 1, w.z() + 0.5);
                label(ctx, w.name() + " \u00b7 " + Math.round(at.method_1022(me)) + "m", at.field_1352, at.field_1351, at.field_1350);
            }
        }
    }

    private static void label(class_332 ctx, String s, double x, double y, double z) {
        Vector2f p = WorldProjection.toScreen(x, y, z);
        if (p == null) return;
        class_327 font = class_310.method_1551().field_1772;
        class_2561 t = class_2561.method_43470(s);
        ctx.method_51439(font, t, (int) p.x - font.method_27525(t) / 2, (int) p.y - font.field_2000, 0xFFFFFFFF, true);
    }

    /** Picks the nearest Max Targets (the one under the crosshair first); Fill boxes them. */
    static void glow(class_4597.class_4598 vc, class_4587 ms, class_243 cam, GlowEspModule g) {
        class_310 mc = class_310.method_1551();
        List<class_1297> picked = new ArrayList<>();
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (e != mc.field_1724 && e.method_5805() && (e instanceof class_1657 ? g.players.get()
                : g.mobs.get() && (e instanceof class_1569 || g.passiveToo.get() && e instanceof class_1308))) picked.add(e);
        }
        picked.sort(Comparator.<class_1297, Boolean>comparing(e -> e != mc.field_1692)
            .thenComparingDouble(mc.field_1724::method_5858));
        boolean theme = g.mode.get().equals("Theme");
        int accent = H4rtClient.themes().current().accent();
        float delta = WorldProjection.partialTick();
        for (class_1297 e : picked.subList(0, Math.min(picked.size(), g.maxTargets.getInt()))) {
            int c = theme ? accent : e == mc.field_1692 ? g.markedColor.get()
                : e instanceof class_1657 ? g.playerColor.get() : g.mobColor.get();
            GLOWING.put(e, c);
            if (!g.fill.get()) continue;
            class_238 b = e.method_5829().method_989(class_3532.method_16436(delta, e.field_6038, e.method_23317()) - e.method_23317(),
                class_3532.method_16436(delta, e.field_5971, e.method_23318()) - e.method_23318(),
                class_3532.method_16436(delta, e.field_5989, e.method_23321()) - e.method_23321());
            EspBoxRenderer.fill(vc, ms, cam, b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324,
                Colors.withAlpha(c, 0.15f));
        }
        EspBoxRenderer.flush(vc);
    }

    /** Whether GlowESP outlines {@code e} (the game's outline decision). */
    public static boolean outlined(class_1297 e) {
        return GLOWING.containsKey(e);
    }

    /** The outline colour (RGB) of {@code e}: GlowESP's, else the game's {@code rgb}. */
    public static int outlineColor(class_1297 e, int rgb) {
        Integer c = GLOWING.get(e);
        return c == null ? rgb : c & 0xFFFFFF;
    }

    /** Flat squares over packed chunk positions at height {@code y}; tracers to their centres. */
    static void chunks(class_4597.class_4598 vc, class_4587 ms, class_243 cam, Set<Long> chunks, double y, int argb,
                       boolean tracers) {
        for (long c : chunks) {
            int x = (int) c << 4, z = (int) (c >> 32) << 4;
            EspBoxRenderer.fill(vc, ms, cam, x, y, z, x + 16, y, z + 16, argb);
            if (tracers) EspBoxRenderer.tracer(vc, ms, cam, forward(), x + 8, y, z + 8, argb | 0xFF000000, 1.5f);
        }
        EspBoxRenderer.flush(vc);
    }

    /** Boxes hidden-debris sections within Range, near colour fading to far over Fade Distance. */
    static void netherite(class_4597.class_4598 vc, class_4587 ms, class_243 cam, NetheriteFinderModule n) {
        for (NetheriteScanner.Section s : n.sections()) {
            // Advanced Finder has probed every block of it: nothing is hidden there any more.
            if (n.isDone(s)) continue;
            int x = s.chunkX() << 4, y = s.sectionY() << 4, z = s.chunkZ() << 4;
            double d = cam.method_1022(new class_243(x + 8, y + 8, z + 8));
            if (d > n.range.get()) continue;
            int c = Colors.lerp(n.nearColor.get(), n.farColor.get(), (float) Math.min(1, d / n.fade.get()));
            EspBoxRenderer.fill(vc, ms, cam, x, y, z, x + 16, y + 16, z + 16, Colors.withAlpha(c, 0.15f));
            EspBoxRenderer.outline(vc, ms, cam, x, y, z, x + 16, y + 16, z + 16, c, 1.5f);
            if (n.tracers.get()) EspBoxRenderer.tracer(vc, ms, cam, forward(), x + 8, y + 8, z + 8, c, 1.5f);
        }
        EspBoxRenderer.flush(vc);
    }

    /**
     * A beam from each remembered spawner to the top of the world within Max Distance, pulled toward
     * the camera (keeping its direction) where it would reach past the render distance.
     */
    static void beams(class_4597.class_4598 vc, class_4587 ms, class_243 cam, SpawnerBeaconModule s) {
        class_310 mc = class_310.method_1551();
        int c = s.color.get();
        double hw = s.width.get() / 2, limit = mc.field_1773.method_32796() * 0.9, top = mc.field_1687.method_31600() + 1 - cam.field_1351;
        for (SpawnerMemory.Spot p : s.spots()) {
            double dx = p.x() + 0.5 - cam.field_1352, dz = p.z() + 0.5 - cam.field_1350, bottom = p.y() - cam.field_1351;
            if (Math.hypot(dx, dz) > s.maxDistance.get()) continue;
            double reach = Math.sqrt(Math.pow(Math.abs(dx) + hw, 2) + Math.pow(Math.max(Math.abs(bottom), Math.abs(top)), 2)
                + Math.pow(Math.abs(dz) + hw, 2)), k = Math.min(1, limit / reach);
            EspBoxRenderer.fill(vc, ms, class_243.field_1353, (dx - hw) * k, bottom * k, (dz - hw) * k,
                (dx + hw) * k, top * k, (dz + hw) * k, Colors.withAlpha(c, 0.35f));
            EspBoxRenderer.outline(vc, ms, class_243.field_1353, (dx - hw) * k, bottom * k, (dz - hw) * k,
                (dx + hw) * k, top * k, (dz + hw) * k, c, 1.5f);
            if (s.tracers.get()) EspBoxRenderer.tracer(vc, ms, class_243.field_1353, forward(), dx * k, (bottom + 0.5) * k, dz * k, c, 1.5f);
        }
        EspBoxRenderer.flush(vc);
    }

    private static Vector3fc forward() {
        return class_310.method_1551().field_1773.method_19418().method_19335();
    }

    /** The F3 hook: while StreamSafe hides coordinates, drops the XYZ, Block and Chunk lines. */
    public static List<String> debugLines(List<String> lines) {
        if (Privacy.hideCoords())
            lines.removeIf(l -> l.startsWith("XYZ:") || l.startsWith("Block:") || l.startsWith("Chunk:"));
        return lines;
    }
}
