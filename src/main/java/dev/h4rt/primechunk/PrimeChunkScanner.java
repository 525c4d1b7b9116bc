package dev.h4rt.primechunk;

import dev.h4rt.chunkscan.ChunkScanner;
import dev.h4rt.module.impl.PrimeChunkFinderModule;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Flags chunks whose light below Y 0 changes with no block change the client saw near them
 * (in that chunk or a neighbour, within {@link #WINDOW_MS} either way): light spilling in from
 * freshly generated chunks next door, or from digging the client isn't shown. Light that comes
 * with a chunk's own load is not a change. Fed by the game's light and block updates.
 */
public final class PrimeChunkScanner {
    private static final long WINDOW_MS = 1000;

    private final PrimeChunkFinderModule module;
    /** Light changes still waiting to be explained, by chunk: when they came. */
    private final Map<Long, Long> pending = new HashMap<>();
    /** Block changes seen, by chunk: when the last one came. */
    private final Map<Long, Long> changed = new HashMap<>();
    private final Set<Long> flagged = new LinkedHashSet<>();
    private final Set<Long> announced = new HashSet<>();
    private class_638 world;

    public PrimeChunkScanner(PrimeChunkFinderModule module) {
        this.module = module;
    }

    public void clear() {
        pending.clear();
        changed.clear();
        flagged.clear();
        announced.clear();
    }

    /**
     * A light update for chunk (cx, cz). Its masks hold a bit per light section, the first one
     * section below the world's bottom.
     */
    public void onLightUpdate(int cx, int cz, BitSet blockMask, BitSet skyMask) {
        class_638 w = class_310.method_1551().field_1687;
        if (w == null || !w.method_2935().method_12123(cx, cz)) return;
        int under = -(w.method_31607() >> 4); // index of the highest section under Y 0
        if (blockMask.previousSetBit(under) >= 0 || module.skyLight.get() && skyMask.previousSetBit(under) >= 0) {
            pending.putIfAbsent(key(cx, cz), System.currentTimeMillis());
        }
    }

    /** A block changed at {@code pos}: light changes around it are explained. */
    public void onBlockChange(class_2338 pos) {
        changed.put(key(pos.method_10263() >> 4, pos.method_10260() >> 4), System.currentTimeMillis());
    }

    public void tick() {
        world = ChunkScanner.follow(world, this::clear);
        long now = System.currentTimeMillis();
        pending.entrySet().removeIf(e -> {
            if (now - e.getValue() < WINDOW_MS) return false;
            long k = e.getKey();
            int x = (int) k, z = (int) (k >> 32);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Long t = changed.get(key(x + dx, z + dz));
                    if (t != null && Math.abs(t - e.getValue()) <= WINDOW_MS) return true;
                }
            }
            flagged.add(k);
            if (announced.add(k)) {
                ChunkScanner.announce(module.notifications.get(), "PrimeChunkFinder \u00b7 prime chunk",
                        (x * 16 + 8) + ", " + (z * 16 + 8));
            }
            return true;
        });
        changed.values().removeIf(t -> now - t > 2 * WINDOW_MS);
    }

    public Set<Long> displayChunks() {
        return flagged;
    }

    private static long key(int x, int z) {
        return (x & 0xFFFFFFFFL) | (long) z << 32;
    }
}
