package dev.h4rt.render;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.*;
import dev.h4rt.util.Colors;

import java.nio.file.Files;
import java.util.*;

import net.minecraft.*;
import org.joml.Vector2f;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;

/** World ESP read back from the stand-in renderer; camera at eye height over the origin, facing +Z. */
class WorldEspTest {
    static class Zombie extends class_1308 implements class_1569 {}
    static class Cow extends class_1308 {}

    private final class_310 mc = class_310.method_1551();
    private final class_4587 ms = new class_4587();
    private final class_243 cam = new class_243(0, 1.62, 0);
    private class_4597.class_4598 vc;
    private class_638 world;
    private class_746 me;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fabric.configDir", Files.createTempDirectory("h4rt-esp").toString());
        if (H4rtClient.modules() == null) new H4rtClient().onInitializeClient();
    }

    @BeforeEach
    void world() {
        vc = new class_4597.class_4598();
        world = mc.field_1687 = new class_638();
        world.entities.add(me = mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "Me")));
        mc.field_1773.camera.pos = cam;
        mc.serverEntry = new class_642("esp.example");
    }

    private <T extends class_1297> T add(T e, double x, double z) {
        e.x = e.field_6038 = x;
        e.z = e.field_5989 = z;
        world.entities.add(e);
        return e;
    }

    /** Vertices drawn through walls in line layers (lines) or box layers. */
    private List<Vector3f> drawn(boolean lines, List<Integer> colors) {
        List<Vector3f> out = new ArrayList<>();
        vc.buffers.forEach((layer, b) -> {
            if (layer.lines != lines) return;
            assertFalse(layer.depthTest);
            assertTrue(vc.drawn.contains(layer));
            out.addAll(b.positions);
            colors.addAll(b.colors);
        });
        return out;
    }

    private static void near(float x, float y, float z, Vector3f v) {
        assertTrue(v.equals(new Vector3f(x, y, z), 1e-4f), v.toString());
    }

    @Test
    void tracersAndTrajectories() {
        class_742 other = add(new class_742(new GameProfile(UUID.randomUUID(), "Other")), 0, 10);
        new TracersModule().render(vc, ms, cam);
        List<Integer> c = new ArrayList<>();
        near(0, 0, 1, drawn(true, c).get(0));
        near(0, 0.9f - 1.62f, 10, drawn(true, c).get(1));
        // A snowball's path ends at a wall, with a flat landing box.
        world.entities.remove(other);
        world.blocks.put(new class_2338(0, 1, 5), class_2246.field_10340.method_9564());
        me.inventory.stacks[0] = new class_1799(new class_1823(class_2960.method_60656("s")), 16);
        vc = new class_4597.class_4598();
        new TrajectoriesModule().render(vc, ms, cam);
        near(0, 1.52f - 1.62f - 0.03f - 0.0597f, 1.5f * (1 + 0.99f + 0.9801f), drawn(true, c).get(0));
        drawn(false, c).forEach(v -> assertEquals(5, v.z, 1e-4));
    }

    @Test
    void logoutSpotsAndWaypointsWithLabels() {
        class_634 net = mc.networkHandler = new class_634();
        class_742 gone = add(new class_742(new GameProfile(UUID.randomUUID(), "Gone")), 3, 4);
        net.entries.put(gone.method_5667(), new class_640(gone.profile));
        LogoutSpotsModule logouts = new LogoutSpotsModule();
        logouts.onTick();
        world.entities.remove(gone);
        net.entries.clear();
        logouts.onTick();
        logouts.render(vc, ms, cam);
        List<Integer> c = new ArrayList<>();
        assertEquals(24, drawn(false, c).size());
        assertEquals(Colors.withAlpha(H4rtClient.themes().current().accent(), 0.15f), c.get(0));
        WaypointsModule waypoints = new WaypointsModule();
        waypoints.markKey.set(77);
        waypoints.onTick();
        assertTrue(waypoints.onKeyPress(77));
        me.x = 10;
        waypoints.render(vc, ms, new class_243(5, 1.62, 0));
        assertFalse(drawn(false, c).stream().filter(v -> v.y > 300).toList().isEmpty());
        class_332 ctx = new class_332(427, 240);
        WorldEsp.labels(ctx, logouts, waypoints);
        assertEquals(List.of(LogoutSpotsModule.label("Gone", System.currentTimeMillis()), "Waypoint 1 \u00b7 10m"),
            ctx.drawn.stream().map(d -> d.get(1)).toList());
        assertEquals(new Vector2f(213.5f, 120), WorldProjection.toScreen(0, 1.62, 10));
        assertNull(WorldProjection.toScreen(0, 1.62, -10));
    }

    @Test
    void spawnerBeamsFlaggedChunksAndNetheriteSections() {
        SpawnerBeaconModule spawners = new SpawnerBeaconModule();
        spawners.maxDistance.set(64.0);
        spawners.onBlock(new class_2338(40, 10, 0), true);
        spawners.onBlock(new class_2338(100, 10, 0), true); // past Max Distance
        WorldEsp.beams(vc, ms, cam, spawners);
        List<Integer> c = new ArrayList<>();
        List<Vector3f> beam = drawn(false, c);
        assertEquals(24, beam.size());
        near(40, 10 - 1.62f, 0, beam.get(0));
        near(41, 320 - 1.62f, 1, beam.get(6));
        vc = new class_4597.class_4598();
        WorldEsp.chunks(vc, ms, cam, Set.of(1L & 0xFFFFFFFFL | -2L << 32), 64, 0x60FFFFFF, true);
        near(16, 62.38f, -32, drawn(false, c).get(0));
        near(24, 62.38f, -24, drawn(true, c).get(1));
        // A sealed Nether band: two sections, coloured by distance.
        world.registryKey = class_1937.field_25180;
        world.chunkManager.loaded = (x, z) -> x == 0 && z == 0;
        for (int x = -1; x <= 16; x++)
            for (int z = -1; z <= 16; z++)
                for (int y = 7; y <= 23; y++) world.blocks.put(new class_2338(x, y, z), class_2246.field_10515.method_9564());
        NetheriteFinderModule netherite = new NetheriteFinderModule();
        netherite.fade.set(32.0);
        for (int i = 0; i < 60; i++) netherite.scanner.tick();
        vc = new class_4597.class_4598();
        WorldEsp.netherite(vc, ms, cam, netherite);
        c.clear();
        assertEquals(48, drawn(false, c).size());
        assertEquals(List.of(fade(netherite, 0), fade(netherite, 1)), List.of(c.get(0) & 0xFFFFFF, c.get(24) & 0xFFFFFF));
    }

    private int fade(NetheriteFinderModule n, int section) {
        double d = cam.method_1022(new class_243(8, 8 + 16 * section, 8));
        return Colors.lerp(n.nearColor.get(), n.farColor.get(), (float) (d / 32)) & 0xFFFFFF;
    }

    @Test
    void glowPicksTheNearestAndStreamSafeHidesEverything() {
        GlowEspModule glow = H4rtClient.modules().glowEsp;
        glow.mode.set("Manual");
        glow.maxTargets.set(2.0);
        Zombie close = add(new Zombie(), 0, 3), marked = add(new Zombie(), 0, 20);
        class_742 player = add(new class_742(new GameProfile(UUID.randomUUID(), "P")), 0, 10);
        Cow cow = add(new Cow(), 0, 2); // passive: off
        mc.field_1692 = marked;
        WorldEsp.glow(vc, ms, cam, glow);
        assertEquals(List.of(true, true, false, false), List.of(WorldEsp.outlined(marked), WorldEsp.outlined(close),
            WorldEsp.outlined(player), WorldEsp.outlined(cow)));
        assertEquals(List.of(0xFFFFFF, 0x35C0FF, 7), List.of(WorldEsp.outlineColor(marked, 7), WorldEsp.outlineColor(close, 7),
            WorldEsp.outlineColor(player, 7)));
        assertEquals(48, drawn(false, new ArrayList<>()).size());
        List<String> f3 = new ArrayList<>(List.of("Minecraft", "XYZ: 1 / 2 / 3", "Block: 1 2 3", "Chunk: 0 0 0", "Facing: north"));
        assertEquals(5, WorldEsp.debugLines(f3).size());
        H4rtClient.modules().streamSafe.setEnabled(true);
        try {
            WorldEsp.render();
            assertFalse(WorldEsp.outlined(marked));
            assertEquals(List.of("Minecraft", "Facing: north"), WorldEsp.debugLines(f3));
        } finally {
            H4rtClient.modules().streamSafe.setEnabled(false);
            mc.field_1692 = null;
        }
    }
}
