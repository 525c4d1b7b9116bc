package dev.h4rt.render;

import dev.h4rt.chunkscan.ChunkScanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Positions of the blocks matching a predicate in the loaded chunks around the player, kept until cleared. */
public final class BlockScanCache {
    private final Predicate<class_2680> match;
    private final int yStep, radius, maxHits, maxChunks;
    private final List<class_2338> hits = new ArrayList<>();

    /**
     * @param yStep     look at every yStep-th layer
     * @param radius    chunks around the player
     * @param maxHits   stop after this many matches
     * @param maxChunks stop after this many chunks, nearest first
     */
    public BlockScanCache(Predicate<class_2680> match, int yStep, int radius, int maxHits, int maxChunks) {
        this.match = match;
        this.yStep = yStep;
        this.radius = radius;
        this.maxHits = maxHits;
        this.maxChunks = maxChunks;
    }

    public void clear() {
        hits.clear();
    }

    /** One pass over the loaded chunks around the player, adding what matches. */
    public void scan() {
        class_638 w = class_310.method_1551().field_1687;
        if (w == null) return;
        Set<Long> seen = new HashSet<>();
        class_2338.class_2339 p = new class_2338.class_2339();
        Long key;
        for (int n = 0; n < maxChunks && (key = ChunkScanner.next(w, radius, seen)) != null; n++) {
            int x0 = (int) (long) key << 4, z0 = (int) (key >> 32) << 4;
            for (int y = w.method_31607(); y <= w.method_31600(); y += yStep) {
                for (int x = x0; x < x0 + 16; x++) {
                    for (int z = z0; z < z0 + 16; z++) {
                        if (match.test(w.method_8320(p.method_10103(x, y, z)))) {
                            hits.add(p.method_10062());
                            if (hits.size() >= maxHits) return;
                        }
                    }
                }
            }
        }
    }

    public Iterable<class_2338> get() {
        return hits;
    }
}
