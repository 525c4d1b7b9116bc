package dev.h4rt.chunkscan;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.module.impl.ChunkScannerModule;

import java.util.*;

import net.minecraft.*;
import org.junit.jupiter.api.*;

class ChunkScannerTest {
    final class_310 mc = class_310.method_1551();
    final class_638 world = new class_638();
    final ChunkScannerModule module = new ChunkScannerModule();

    /** Stone walled by deepslate, open on +x when {@code open}. */
    void shaft(int x, int y, int z, int height, boolean open) {
        for (int i = y; i < y + height; i++) {
            world.blocks.put(new class_2338(x, i, z), class_2246.field_10340.method_9564());
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                if (!open || d[0] != 1) world.blocks.put(new class_2338(x + d[0], i, z + d[1]), class_2246.field_28888.method_9564());
            }
        }
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) module.onTick();
    }

    @BeforeEach
    void enter() {
        mc.field_1687 = world;
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "S"));
    }

    @AfterEach
    void leave() {
        mc.field_1687 = null;
        mc.field_1724 = null;
    }

    @Test
    void flagsABoxedShaftOnceWithItsCoords() {
        world.chunkManager.loaded = (x, z) -> x == 0 && z == 0;
        module.notifications.set("Chat");
        shaft(5, -20, 5, 2, false);
        shaft(9, -20, 9, 5, true);
        ticks(4);
        assertEquals(Set.of(0L), module.flaggedChunks(), "keys pack x | z << 32");
        assertEquals(1, mc.field_1724.messages.size(), "announced once");
        assertTrue(mc.field_1724.messages.get(0).getString().endsWith("at 8, 8"));
        module.sensitivity.set(3.0);
        ticks(2);
        assertEquals(Set.of(), module.flaggedChunks(), "too short, or open on a side");
    }

    @Test
    void spreadKeepsTheHottestNearby() {
        world.chunkManager.loaded = (x, z) -> z == 0 && (x == 0 || x == 1 || x == 5);
        module.notifications.set("Off");
        for (int x : new int[] {4, 20, 84}) shaft(x, 0, 4, 2, false);
        shaft(20, 0, 8, 2, false);
        ticks(4);
        assertEquals(Set.of(1L, 5L), module.flaggedChunks());
        module.spreadRadius.set(0.0);
        assertEquals(Set.of(0L, 1L, 5L), module.flaggedChunks());
        module.spreadRadius.set(4.0);
        assertEquals(Set.of(1L), module.flaggedChunks());
    }
}
