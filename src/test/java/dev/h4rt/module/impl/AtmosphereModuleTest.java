/*
 * Drives the themed sky module through the methods its render hooks call. Geometry is read from
 * the shared buffer source: its drawn list of layers and each buffer's vertex positions and
 * colours. extract must run before skyDisc can build a dome, and each later draw is measured from
 * kept(), the vertex count before it. The test checks midnight and lightning colours, fog that
 * depends on direction, stars, halos, cloud tint, and the End sky. Disabling returns get() to null
 * and frees the geometry.
 */
package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.*;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AtmosphereModuleTest {
    /**
     * A single buffer source shared by every draw: drawn lists layers in order, and buffers maps
     * each layer to its consumer.
     */
    static final class_4597.class_4598 OUT = class_310.method_1551().method_22940().method_23000();

    /** Vertices the stand-in renderer was handed since {@code from}. */
    static List<Vector3f> since(int from) {
        // Uses the latest drawn layer's buffer, so call this only after a draw.
        class_287 vc = OUT.buffers.get(OUT.drawn.getLast());
        return vc.positions.subList(from, vc.positions.size());
    }

    /**
     * Vertex count of the latest buffer, or 0 before any draw. It is taken as the start index
     * before a new draw.
     */
    static int kept() {
        return OUT.drawn.isEmpty() ? 0 : OUT.buffers.get(OUT.drawn.getLast()).positions.size();
    }

    /**
     * The first vertex after from with y above 99.9 counts as the zenith. The test fails if the
     * dome has no such vertex.
     */
    static int colourAtZenith(int from) {
        class_287 vc = OUT.buffers.get(OUT.drawn.getLast());
        for (int i = from; i < vc.positions.size(); i++) if (vc.positions.get(i).y > 99.9F) return vc.colors.get(i);
        throw new AssertionError("no zenith vertex");
    }

    @Test
    void themedSkyThroughTheSkyHooks(@TempDir Path dir) {
        System.setProperty("fabric.configDir", dir.toString());
        new H4rtClient().onInitializeClient();
        AtmosphereModule sky = H4rtClient.modules().atmosphere;
        assertNull(AtmosphereModule.get(), "off: vanilla sky left alone");
        sky.setEnabled(true);
        assertSame(sky, AtmosphereModule.get());
        assertFalse(sky.skyDisc(), "no dome before the first extraction");

        class_638 world = new class_638();
        class_310.method_1551().field_1687 = world;
        class_12076 state = new class_12076();
        // Both angles at pi give the midnight case checked below. field_63093 starts at 0.2 and
        // thunderGradient at 1, so extract has a storm to clear.
        state.field_63091 = state.field_64465 = (float) Math.PI;
        state.field_63093 = 0.2F;
        world.thunderGradient = 1;
        sky.extract(world, 0.5F, state);
        assertEquals(1, state.field_63093, "Keep In Rain clears the storm");
        assertEquals(0.4F, state.field_63094, 1e-5);

        // midnight dome: the Crimson theme's night zenith overhead
        int from = kept();
        assertTrue(sky.skyDisc());
        assertTrue(sky.replacesSunrise());
        // One dome is 24 × 8 × 4 = 768 vertices.
        assertEquals(24 * 8 * 4, since(from).size());
        assertEquals(0xFF0B0406, colourAtZenith(from));

        Vector4f fog = new Vector4f(1, 1, 1, 0.5F);
        sky.fog(new class_4184(), world, fog);
        // Fog RGB becomes the theme colour while alpha stays at 0.5.
        assertEquals(new Vector4f(0x2E / 255F, 0x0E / 255F, 0x14 / 255F, 0.5F), fog);

        int draws = OUT.drawn.size();
        assertTrue(sky.stars(new class_4587()));
        assertEquals(draws + 2, OUT.drawn.size(), "milky way and stars");
        sky.afterCelestials();
        assertTrue(OUT.drawn.size() > draws + 2, "halos");

        int cloud = sky.clouds(0xFFFFFFFF);
        // Alpha and red stay at FF, and the assert below checks that blue drops.
        assertEquals(0xFFFF0000, cloud & 0xFFFF0000, "tinted toward the red night horizon, brightness kept");
        assertTrue((cloud & 0xFF) < 0xFF);

        // a lightning flash lights the sky
        world.field_21526 = 3;
        sky.extract(world, 0.5F, state);
        from = kept();
        sky.skyDisc();
        // With field_21526 at 3, the zenith's blue byte rises above the plain night value of 0x06.
        assertTrue((colourAtZenith(from) & 0xFF) > 0x06);

        // sunset in the west: fog looking west takes the twilight glow, east stays the plain horizon
        world.field_21526 = 0;
        // An angle of pi/2 gives the sunset case. Fog looking along -x takes 0xE8 red, and +x does
        // not.
        state.field_63091 = (float) Math.PI / 2;
        sky.extract(world, 0, state);
        class_4184 camera = new class_4184();
        camera.horizontalPlane.set(-1, 0, 0);
        sky.fog(camera, world, fog);
        assertEquals(0xE8 / 255F, fog.x, 1e-6);
        camera.horizontalPlane.set(1, 0, 0);
        sky.fog(camera, world, fog);
        assertNotEquals(0xE8 / 255F, fog.x);

        from = kept();
        assertTrue(sky.endSky());
        // The End sky draws at least one full dome.
        assertTrue(since(from).size() >= 24 * 8 * 4);

        sky.setEnabled(false);
        assertNull(AtmosphereModule.get());
        assertFalse(sky.skyDisc(), "closing frees the geometry");
        class_310.method_1551().field_1687 = null;
    }
}
