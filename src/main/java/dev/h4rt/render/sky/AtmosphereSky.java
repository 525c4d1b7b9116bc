/*
 * Keeps the sky dome, End dome, sun and moon halo and meteor meshes, all built on the first update
 * or the first End render. update must run before renderDome and renderHalos each frame. It takes
 * the sun direction, night and twilight strength from the sky state, applies the weather to the
 * colours, and recolours every dome vertex by its elevation and by whether it faces the sun. The
 * render methods draw only what build or update prepared, and horizonToward and the getters expose
 * the same per-frame values.
 */
package dev.h4rt.render.sky;

import java.util.Random;

import net.minecraft.class_4587;

/**
 * The sky dome (a themed gradient from the horizon to the zenith, warmed toward the sun at twilight), sun and moon halos,
 * shooting stars and the End dome. {@link #update} recolours it from the extracted sky state each frame.
 */
public final class AtmosphereSky {
    /**
     * The dome has 8 rings of 24 segments; each quad carries its own four vertices.
     */
    private static final int RINGS = 8, SEGMENTS = 24, DOME = RINGS * SEGMENTS;
    private static final int DAY_ZENITH = 0x3F6FD6, DAY_HORIZON = 0xA8C8F0, END_ZENITH = 0x08040F, END_HORIZON = 0x2C1446;

    private SkyMesh dome, end, halos, meteor;
    /**
     * Per-frame colours: update writes them, and the dome colouring and horizonToward read them.
     */
    private int zenith, horizon, glow;
    private float sunX, sunY, golden, nightness, rain, thunder, flash;

    /** Angles in radians as the sky state has them (sun 0 = noon); rain, thunder and flash 0..1; colours 0xRRGGBB. */
    public void update(float sunAngle, float moonAngle, float rain, float thunder, float flash,
                       int nightZenith, int nightHorizon, int twilight) {
        if (dome == null) build();
        this.rain = rain;
        this.thunder = thunder;
        this.flash = flash;
        // The sun moves in the x-y plane: sunY is 1 at noon and 0 on the horizon.
        sunX = (float) -Math.sin(sunAngle);
        sunY = (float) Math.cos(sunAngle);
        nightness = AtmosphereMath.clearNight(sunAngle);
        // the glow lives while the sun is within 0.4 of the horizon; storms hide it
        golden = Math.max(0, 1 - Math.abs(sunY) / 0.4F) * (1 - rain);
        glow = weather(twilight);
        zenith = weather(AtmosphereMath.lerp(nightness, DAY_ZENITH, nightZenith));
        horizon = weather(AtmosphereMath.lerp(nightness, DAY_HORIZON, nightHorizon));
        for (int v = 0; v < dome.argb.length; v++) {
            // e is the sine of the vertex's elevation, -1..1, because the dome radius is 100.
            float x = dome.pos[v * 3], e = dome.pos[v * 3 + 1] / 100, z = dome.pos[v * 3 + 2];
            // At the zenith x and z are almost 0, so the floor keeps the division finite.
            float h = Math.max(1e-4F, (float) Math.hypot(x, z));
            int low = horizonToward(x / h, z / h);
            // below the horizon the dome darkens, above it turns to the zenith
            dome.argb[v] = 0xFF000000 | (e < 0 ? AtmosphereMath.scale(low, 1 + e * 2)
                : AtmosphereMath.lerp((float) Math.sqrt(e), low, zenith));
        }
        // Halo quads 0-3 are the sun glow with half-size 16, and quads 4-7 are the moon glow with
        // half-size 11.
        halos.glow(0, sunX, sunY, 0, 16);
        // the moon is drawn opposite its angle, as vanilla draws it below the rotated sky
        halos.glow(4, (float) Math.sin(moonAngle), (float) -Math.cos(moonAngle), 0, 11);
    }

    private void build() {
        float[] pos = new float[DOME * 12];
        for (int q = 0; q < DOME; q++) {
            for (int k = 0; k < 4; k++) {
                // Corner 0 is (ring, seg), corner 1 is one ring up, corner 2 is one ring up and
                // one segment over, and corner 3 is one segment over.
                int ring = q / SEGMENTS + (k == 1 || k == 2 ? 1 : 0), seg = q % SEGMENTS + (k < 2 ? 0 : 1);
                // Elevation climbs from -0.35 rad below the horizon to π/2 at the zenith in 8
                // equal steps; an azimuth of 0 faces -z.
                double e = -0.35 + ring * (Math.PI / 2 + 0.35) / RINGS, a = seg * 2 * Math.PI / SEGMENTS;
                pos[q * 12 + k * 3] = (float) (Math.cos(e) * Math.sin(a) * 100);
                pos[q * 12 + k * 3 + 1] = (float) (Math.sin(e) * 100);
                pos[q * 12 + k * 3 + 2] = (float) (-Math.cos(e) * Math.cos(a) * 100);
            }
        }
        dome = new SkyMesh(pos);
        // The End dome stores the same positions array as the day dome, and neither one rewrites
        // positions after build.
        end = new SkyMesh(pos);
        for (int v = 0; v < end.argb.length; v++) {
            // The End colour depends only on the absolute elevation, so it mirrors above and below
            // the horizon.
            end.argb[v] = 0xFF000000 | AtmosphereMath.lerp(Math.abs(pos[v * 3 + 1]) / 100, END_HORIZON, END_ZENITH);
        }
        halos = new SkyMesh(8);
        meteor = new SkyMesh(1);
    }

    /** Greys with rain, darkens with thunder, lights up with a lightning flash. */
    private int weather(int rgb) {
        // The integer luma weights 54 + 183 + 19 add up to 256, which is why the sum is shifted
        // right by 8.
        int luma = ((rgb >> 16 & 0xFF) * 54 + (rgb >> 8 & 0xFF) * 183 + (rgb & 0xFF) * 19) >> 8;
        // luma * 0x010101 copies the grey into all three channels. Rain greys the colour by up to
        // 60%, and thunder lowers brightness to as little as half.
        rgb = AtmosphereMath.scale(AtmosphereMath.lerp(rain * 0.6F, rgb, luma * 0x010101), 1 - thunder * 0.5F);
        return AtmosphereMath.lerp(flash * 0.6F, rgb, 0xC8C8E6);
    }

    public boolean ready() {
        return dome != null;
    }

    public void renderDome(class_4587 pose) {
        dome.draw(pose, DOME);
    }

    public void renderEndDome(class_4587 pose) {
        if (end == null) build();
        end.draw(pose, DOME);
    }

    public void renderHalos(class_4587 pose, float rainBrightness, float night) {
        // The sun halo fades in as sunY rises from -0.125 to 0.125.
        halos.glowColor(0, SkyMesh.argb(0.45F * rainBrightness * Math.clamp(sunY * 4 + 0.5F, 0, 1), 0xFFE6B0));
        halos.glowColor(4, SkyMesh.argb(0.35F * rainBrightness * night, 0xC8D8FF));
        halos.draw(pose, 8);
    }

    /** Now and then (a 5 s slot in three) a meteor streaks across for 0.7 s. */
    public void renderMeteors(class_4587 pose, float night, float rainBrightness) {
        long ms = System.nanoTime() / 1_000_000;
        // The seed comes from the 5-second slot number, so every frame in a slot draws the same
        // values and the meteor keeps a steady path.
        Random r = new Random(ms / 5000 * 0x9E3779B97F4A7C15L);
        // The meteor starts 0..4 s into its slot, and p runs from 0 to 1 over the following 700
        // ms.
        float p = (ms % 5000 - r.nextInt(4000)) / 700F, a = night * rainBrightness;
        // These draws happen before the check, so the nextInt(3) roll is always the fifth value in
        // the sequence.
        double az = r.nextDouble() * 2 * Math.PI, el = 0.5 + r.nextDouble() * 0.6, heading = r.nextDouble() * 2 * Math.PI;
        // Two slots in three have no meteor, and drawing is also skipped outside the 0.7 s window
        // or when the streak would be nearly invisible.
        if (r.nextInt(3) > 0 || p < 0 || p > 1 || a < 0.02F) return;
        float sx = (float) (Math.cos(el) * Math.sin(az)), sy = (float) Math.sin(el), sz = (float) (-Math.cos(el) * Math.cos(az));
        meteor.tangents(sx, sy, sz);
        // The head travels 0.5 unit-sphere lengths along the heading during the run, with the tail
        // 0.15 behind it.
        float c = (float) Math.cos(heading), s = (float) Math.sin(heading), head = p * 0.5F, tail = head - 0.15F;
        float[] t = meteor.t;
        for (int k = 0; k < 4; k++) {
            // Corners 0 and 1 sit at the head and 2 and 3 at the tail; the side offset of ±0.004
            // sets the streak's width.
            float along = k < 2 ? head : tail, side = (k == 0 || k == 3 ? 0.004F : -0.004F);
            meteor.put(k, 100 * (sx + along * (c * t[0] + s * t[3]) + side * (c * t[3] - s * t[0])),
                100 * (sy + along * (c * t[1] + s * t[4]) + side * (c * t[4] - s * t[1])),
                100 * (sz + along * (c * t[2] + s * t[5]) + side * (c * t[5] - s * t[2])));
            // The head fades in and out with sin(πp), while the tail end stays transparent.
            meteor.argb[k] = SkyMesh.argb(k < 2 ? a * (float) Math.sin(p * Math.PI) : 0, 0xFFFFFF);
        }
        meteor.draw(pose, 1);
    }

    /** The horizon colour (0xRRGGBB) seen looking along this horizontal direction: the twilight glow on the sun's side. */
    public int horizonToward(float lookX, float lookZ) {
        // facing is 1 when looking toward the sun's x side and 0 when looking away. Only lookX
        // matters because the sun stays in the x-y plane.
        float facing = (1 + lookX * Math.signum(sunX)) / 2;
        // With golden at 1 and facing at 0.5, the horizon takes 25% of the glow colour.
        return AtmosphereMath.lerp(golden * facing * facing, horizon, glow);
    }

    /** 0 .. 1 how strong the twilight glow is. */
    public float golden() {
        return golden;
    }

    public float nightness() {
        return nightness;
    }

    /** The twilight glow colour, 0xRRGGBB. */
    public int twilightGlow() {
        return glow;
    }

    public void close() {
        dome = end = halos = meteor = null;
    }
}
