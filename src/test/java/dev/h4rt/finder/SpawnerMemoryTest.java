package dev.h4rt.finder;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.module.impl.SpawnerBeaconModule;

import java.nio.file.*;
import java.util.*;

import net.minecraft.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnerMemoryTest {
    @TempDir
    Path dir;

    @Test
    void beaconRemembersSpawnersPerServerAndScansLoadedChunks() {
        System.setProperty("fabric.configDir", dir.toString());
        class_310 mc = class_310.method_1551();
        class_638 world = new class_638();
        mc.field_1687 = world;
        mc.serverEntry = new class_642("Play.Example.net:25565");
        SpawnerBeaconModule module = new SpawnerBeaconModule();
        module.onChunk(0, 0, List.of(new class_2338(3, 10, 4), new class_2338(9, -30, 15)));
        module.onChunk(0, 0, List.of(new class_2338(3, 10, 4)));
        module.onBlock(new class_2338(40, 12, 40), true);
        module.onBlock(new class_2338(41, 12, 40), false);
        String dim = "minecraft:overworld";
        assertEquals(List.of(new SpawnerMemory.Spot(dim, 3, 10, 4), new SpawnerMemory.Spot(dim, 40, 12, 40)), module.spots());
        module.flush();
        SpawnerMemory read = new SpawnerMemory();
        assertTrue(read.load(dir.resolve("h4rtclient-spawners/mp_play.example.net_25565.json")));
        assertEquals(module.spots(), read.list(dim));

        world.chunkManager.loaded = (x, z) -> x == 0 && z == 0;
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "S"));
        for (int y : new int[] {-60, 300}) world.blocks.put(new class_2338(2, y, 2), class_2246.field_10260.method_9564());
        world.blocks.put(new class_2338(20, 5, 2), class_2246.field_10260.method_9564());
        module.setEnabled(true);
        List<SpawnerMemory.Spot> spots = List.copyOf(module.spots());
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.serverEntry = null;
        assertEquals(List.of(new SpawnerMemory.Spot(dim, 3, 10, 4), new SpawnerMemory.Spot(dim, 40, 12, 40),
                new SpawnerMemory.Spot(dim, 2, -60, 2), new SpawnerMemory.Spot(dim, 2, 300, 2)), spots,
                "enabling scans the loaded chunks (not the unloaded one)");
    }

    @Test
    void unreadableFileMovesToBadAndKeysAreFileSafe() throws Exception {
        Path file = dir.resolve("k.json");
        SpawnerMemory memory = new SpawnerMemory();
        assertTrue(memory.load(file), "no file yet");
        Files.writeString(file, "{not json");
        assertFalse(memory.load(file));
        assertEquals("{not json", Files.readString(dir.resolve("k.json.bad")));
        assertFalse(Files.exists(file));
        assertEquals("sp_My_World_1", SpawnerMemory.serverKey(null, "My World/1"));
    }
}
