package dev.h4rt.chunkscan;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.ChunkScannerModule;
import dev.h4rt.util.Privacy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Walks the loaded chunks around the player, nearest first and one per tick, looking for
 * shafts: 1-wide stacks of stone at least Sensitivity tall whose every block is walled in on
 * all four sides by natural stone blobs (deepslate, tuff, granite, diorite, andesite). Ore and
 * stone blobs never make that shape; a dug and refilled shaft does. A chunk's heat is its
 * number of shafts. Chunk keys are packed as {@code x & 0xFFFFFFFF | z << 32}.
 */
public final class ChunkScanner {
    private static final int RADIUS = 12;
    private static final class_2248[] BLOBS = {class_2246.field_28888, class_2246.field_27165,
            class_2246.field_10474, class_2246.field_10508, class_2246.field_10115};

    private final ChunkScannerModule module;
    private final Map<Long, Integer> heat = new HashMap<>();
    private final Set<Long> visited = new HashSet<>();
    private final Set<Long> announced = new HashSet<>();
    private class_638 world;

    public ChunkScanner(ChunkScannerModule module) {
        this.module = module;
    }

    public void clear() {
        heat.clear();
        visited.clear();
        announced.clear();
        world = null;
    }

    public void tick() {
        world = follow(world, this::clear);
        Long key = world == null ? null : next(world, RADIUS, visited);
        if (key == null) return;
        int x = (int) (long) key, z = (int) (key >> 32), n = shafts(x, z);
        if (n == 0) {
            heat.remove(key);
        } else {
            heat.put(key, n);
            if (announced.add(key)) {
                announce(module.notifications.get(), "ChunkScanner \u00b7 suspect chunk",
                        (x * 16 + 8) + ", " + (z * 16 + 8));
            }
        }
    }

    /** Flagged chunks, each kept only when no hotter flag lies within Spread Radius chunks. */
    public Set<Long> displayChunks() {
        int r = module.spreadRadius.getInt();
        Set<Long> out = new HashSet<>();
        for (Map.Entry<Long, Integer> e : heat.entrySet()) {
            long k = e.getKey();
            boolean hottest = true;
            for (Map.Entry<Long, Integer> o : heat.entrySet()) {
                long ok = o.getKey();
                int d = Math.max(Math.abs((int) ok - (int) k), Math.abs((int) (ok >> 32) - (int) (k >> 32)));
                int cmp = Integer.compare(o.getValue(), e.getValue());
                if (ok != k && d <= r && (cmp > 0 || cmp == 0 && ok < k)) {
                    hottest = false;
                    break;
                }
            }
            if (hottest) out.add(k);
        }
        return out;
    }

    private int shafts(int cx, int cz) {
        int need = module.sensitivity.getInt(), bottom = world.method_31607(), top = world.method_31600(), n = 0;
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int x = cx << 4; x < (cx << 4) + 16; x++) {
            for (int z = cz << 4; z < (cz << 4) + 16; z++) {
                int run = 0;
                for (int y = bottom; y <= top + 1; y++) {
                    if (y <= top && boxedStone(p, x, y, z)) {
                        run++;
                    } else {
                        if (run >= need) n++;
                        run = 0;
                    }
                }
            }
        }
        return n;
    }

    private boolean boxedStone(class_2338.class_2339 p, int x, int y, int z) {
        return world.method_8320(p.method_10103(x, y, z)).method_27852(class_2246.field_10340)
                && blob(p.method_10103(x + 1, y, z)) && blob(p.method_10103(x - 1, y, z))
                && blob(p.method_10103(x, y, z + 1)) && blob(p.method_10103(x, y, z - 1));
    }

    private boolean blob(class_2338 p) {
        var state = world.method_8320(p);
        for (class_2248 b : BLOBS) {
            if (state.method_27852(b)) return true;
        }
        return false;
    }

    /** The client's world; {@code clear} runs first when it is not {@code last}. */
    public static class_638 follow(class_638 last, Runnable clear) {
        class_638 w = class_310.method_1551().field_1687;
        if (w != last) clear.run();
        return w;
    }

    /**
     * The nearest loaded chunk within {@code radius} chunks of the player not yet in
     * {@code visited} (which it joins); null when all have been (emptying it for a new sweep)
     * or there is no player.
     */
    public static Long next(class_638 world, int radius, Set<Long> visited) {
        class_746 me = class_310.method_1551().field_1724;
        if (me == null) return null;
        int cx = me.method_24515().method_10263() >> 4, cz = me.method_24515().method_10260() >> 4;
        for (int d = 0; d <= radius; d++) {
            for (int x = -d; x <= d; x++) {
                for (int z = -d; z <= d; z += Math.abs(x) == d ? 1 : 2 * d) {
                    long key = (cx + x & 0xFFFFFFFFL) | (long) (cz + z) << 32;
                    if (world.method_2935().method_12123(cx + x, cz + z) && visited.add(key)) return key;
                }
            }
        }
        visited.clear();
        return null;
    }

    /**
     * Shows {@code text}, then " at {@code where}" unless Stream Safe hides coordinates (no place: null),
     * as the Notifications mode says: "Toast", "Chat" or "Off".
     */
    public static void announce(String mode, String text, String where) {
        class_310 mc = class_310.method_1551();
        if (where != null && !Privacy.hideCoords()) text += " at " + where;
        if (mode.equals("Toast") && H4rtClient.notifications() != null) {
            H4rtClient.notifications().pushInfo(text);
        } else if (mode.equals("Chat") && mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470(text), false);
        }
    }
}
