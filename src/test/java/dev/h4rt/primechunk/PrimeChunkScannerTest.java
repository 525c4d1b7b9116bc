package dev.h4rt.primechunk;

import static org.junit.jupiter.api.Assertions.*;

import dev.h4rt.module.impl.PrimeChunkFinderModule;

import java.util.BitSet;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.junit.jupiter.api.Test;

class PrimeChunkScannerTest {
    static BitSet bit(int i) {
        BitSet b = new BitSet();
        if (i >= 0) b.set(i);
        return b;
    }

    @Test
    void unexplainedLightBelowZeroFlags() throws InterruptedException {
        class_638 world = new class_638();
        world.chunkManager.loaded = (x, z) -> x < 10;
        class_310.method_1551().field_1687 = world;
        PrimeChunkFinderModule module = new PrimeChunkFinderModule();
        PrimeChunkScanner s = module.scanner;
        module.onTick();
        // Bit 4 is the section at Y -16..-1 of a world starting at Y -64; bit 5 is Y 0..15.
        s.onLightUpdate(1, 0, bit(4), bit(-1));
        s.onLightUpdate(2, 0, bit(5), bit(-1));
        s.onLightUpdate(11, 0, bit(0), bit(-1));
        module.skyLight.set(false);
        s.onLightUpdate(3, 0, bit(-1), bit(2));
        module.skyLight.set(true);
        s.onLightUpdate(4, 0, bit(-1), bit(2));
        s.onLightUpdate(6, 6, bit(1), bit(-1));
        s.onBlockChange(new class_2338(7 * 16 + 3, 70, 5 * 16));
        Thread.sleep(1100);
        module.onTick();
        class_310.method_1551().field_1687 = null;
        assertEquals(Set.of(1L, 4L), module.flaggedChunks(),
                "not: above Y 0, unloaded, sky while off, by a block change");
    }
}
