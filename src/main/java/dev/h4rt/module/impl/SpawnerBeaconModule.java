package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.finder.SpawnerMemory;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.render.BlockScanCache;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.SliderSetting;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

/**
 * Through-wall beams on spawners, remembered per server and dimension on disk, so a beam stays
 * after its chunk unloads. Spawners are reported through {@link #onChunk} and {@link #onBlock}.
 */
public class SpawnerBeaconModule extends Module {
    /** Delay after the first unsaved change before it is written to disk. */
    private static final long SAVE_DELAY_MS = 3000;

    public final ColorSetting color = addSetting(new ColorSetting("Color", "Beam color", 0xFFB30F28));
    public final SliderSetting width = addSetting(new SliderSetting("Width", "Beam width in blocks", 1.0, 0.3, 3.0, 0.1));
    public final SliderSetting maxDistance = addSetting(new SliderSetting("Max Distance",
            "Hide beams farther than this (horizontal blocks)", 1024, 64, 4096, 64));
    public final BooleanSetting remember = addSetting(new BooleanSetting("Remember",
            "Keep spawners per server, so beams stay after their chunks unload", true));
    public final BooleanSetting tracers = addSetting(new BooleanSetting("Tracers",
            "Draw lines from the crosshair to each spawner", false));

    private final SpawnerMemory memory = new SpawnerMemory();
    private final BlockScanCache rescan = new BlockScanCache(s -> s.method_27852(class_2246.field_10260),
            1, 32, 4096, 4096);

    /** Last server object we resolved a key for; the key is only re-derived when it changes. */
    private Object keySource;
    private String cachedKey;

    /** Server key the in-memory list belongs to. */
    private String key;
    /** The file has been read for {@code key}. */
    private boolean loaded;
    /** Time of the first unsaved change, 0 when nothing has changed since the last flush. */
    private long dirtyAt;
    /** Suppresses the save-failed warning so a full disk doesn't warn every three seconds. */
    private boolean saveFailing;
    /** Dimension last derived from the loaded world; null while not in one. */
    private class_5321<class_1937> dimKey;
    private String dim;
    private int ticks;
    private boolean warned;

    public SpawnerBeaconModule() {
        super("SpawnerBeacon", "Giant through-wall beam on every spawner, remembered per server", Category.FINDERS);
    }

    /** The spawners remembered for the CURRENT dimension on the current server. */
    public Collection<SpawnerMemory.Spot> spots() {
        String d = dim();
        return d != null && key != null && key.equals(currentKey()) ? memory.list(d) : List.of();
    }

    /**
     * A chunk arrived with these spawners. Remembered spawners in that chunk that are no longer
     * there are dropped, and new ones are added.
     *
     * @param spawners every spawner position in the chunk
     */
    public void onChunk(int cx, int cz, List<class_2338> spawners) {
        if (!sync()) return;

        List<SpawnerMemory.Spot> present = new ArrayList<>(spawners.size());
        for (class_2338 p : spawners) present.add(spot(p));

        // Drop what we thought was here and isn't anymore, then add what is.
        List<SpawnerMemory.Spot> gone = new ArrayList<>();
        for (SpawnerMemory.Spot s : memory.list(dim)) {
            if ((s.x() >> 4) == cx && (s.z() >> 4) == cz && !present.contains(s)) gone.add(s);
        }
        for (SpawnerMemory.Spot s : gone) {
            memory.remove(s);
            changed();
        }
        for (SpawnerMemory.Spot s : present) {
            if (memory.add(s)) changed();
        }
    }

    /** A single block became, or stopped being, a spawner. */
    public void onBlock(class_2338 pos, boolean spawner) {
        if (!sync()) return;
        SpawnerMemory.Spot s = spot(pos);
        if (spawner ? memory.add(s) : memory.remove(s)) changed();
    }

    @Override
    public void onTick() {
        try {
            // With "Remember" off, forget that the file was read so turning it back on reloads it.
            if (!remember.get()) loaded = false;
            if (!sync()) return;

            // Without "Remember", drop spawners whose chunks are no longer loaded; checked once a second.
            if (!remember.get() && ++ticks % 20 == 0) {
                var world = class_310.method_1551().field_1687;
                List<SpawnerMemory.Spot> gone = new ArrayList<>();
                for (SpawnerMemory.Spot s : memory.list(dim)) {
                    if (!world.method_2935().method_12123(s.x() >> 4, s.z() >> 4)) gone.add(s);
                }
                gone.forEach(memory::remove);
            }

            if (dirtyAt != 0 && System.currentTimeMillis() - dirtyAt >= SAVE_DELAY_MS) flush();
        } catch (RuntimeException e) {
            warn("tick failed: " + e);
        }
    }

    @Override
    protected void onEnable() {
        try {
            if (!sync()) return;
            // The chunks around you were loaded before the module was on, so scan them once.
            rescan.clear();
            rescan.scan();
            for (class_2338 p : rescan.get()) onBlock(p, true);
            rescan.clear(); // it was only useful for that first pass
        } catch (RuntimeException e) {
            warn("rescan failed: " + e);
        }
    }

    @Override
    protected void onDisable() {
        // Save what is pending, then drop the list and all cached keys so the next enable
        // re-derives everything.
        flush();
        memory.clear();
        key = null;
        loaded = false;
        dirtyAt = 0;
        keySource = null;
        cachedKey = null;
        dimKey = null;
        dim = null;
    }

    /**
     * Writes pending changes to the current server's file. A failure is logged once and retried
     * later by pushing dirtyAt back out.
     */
    public void flush() {
        // Only save once the file has been read, so an unread file is never overwritten.
        if (dirtyAt == 0 || key == null || !loaded || !remember.get()) return;
        try {
            memory.save(file());
            dirtyAt = 0;
            saveFailing = false;
        } catch (IOException | RuntimeException e) {
            dirtyAt = System.currentTimeMillis();
            if (!saveFailing) {
                saveFailing = true;
                H4rtClient.LOGGER.warn("SpawnerBeacon: couldn't save spawner memory, will retry: {}", e.toString());
            }
        }
    }

    /** Follows the current server, restoring or clearing memory when it changes. */
    private boolean sync() {
        String want = currentKey();
        if (!Objects.equals(want, key)) {
            flush(); // the old server's memory must land in the old server's file
            memory.clear();
            key = want;
            loaded = false;
            dirtyAt = 0;
        }
        if (key != null && !loaded && remember.get()) {
            loaded = true;
            // Memory can already hold spawners collected before the file was read.
            // Mark it for a save rather than letting it vanish.
            boolean unsaved = !memory.isEmpty();
            Path file = file();
            if (!memory.load(file))
                H4rtClient.LOGGER.warn("SpawnerBeacon: {} was unreadable, moved it to .bad", file.getFileName());
            if (unsaved) changed();
        }
        return key != null && dim() != null;
    }

    /**
     * Key for the current server or singleplayer world, null while no world is loaded. Memoized on
     * the server entry / integrated server object.
     */
    private String currentKey() {
        var mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            keySource = null;
            return cachedKey = null;
        }
        var entry = mc.method_1558(); // null in singleplayer, where the integrated server is what matters
        var local = mc.method_1576();
        Object source = entry != null ? entry : local;
        if (source != keySource) {
            keySource = source;
            if (entry != null) {
                // Multiplayer: keyed by the server address.
                cachedKey = SpawnerMemory.serverKey(entry.field_3761, null);
            } else {
                cachedKey = local != null
                        ? SpawnerMemory.serverKey(null, local.method_27050(class_5218.field_24188)
                        .normalize().getFileName().toString())
                        : null;
            }
        }
        return cachedKey;
    }

    /** Dimension we are standing in, memoized against the world's dimension key. */
    private String dim() {
        var world = class_310.method_1551().field_1687;
        var k = world == null ? null : world.method_27983();
        if (k != dimKey) {
            dimKey = k;
            dim = k == null ? null : k.method_29177().toString();
        }
        return dim;
    }

    private SpawnerMemory.Spot spot(class_2338 p) {
        return new SpawnerMemory.Spot(dim, p.method_10263(), p.method_10264(), p.method_10260());
    }

    private void changed() {
        if (dirtyAt == 0) dirtyAt = System.currentTimeMillis();
    }

    private Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("h4rtclient-spawners").resolve(key + ".json");
    }

    private void warn(String msg) {
        if (!warned) {
            warned = true;
            H4rtClient.LOGGER.warn("SpawnerBeacon: {}", msg);
        }
    }
}
