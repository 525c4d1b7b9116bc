/*
 * Builds a star field, a dust band and nebula glows from one fixed seed, so the layout is the same
 * every run. Whichever render method runs first triggers build, which makes all three meshes, and
 * after that the render methods only recolour and draw.
 */
package dev.h4rt.render.sky;

import java.util.Random;

import net.minecraft.class_4587;

/** A fixed field of twinkling stars, the Milky Way's dust band and a few soft nebulae, placed once from a seed. */
public final class AtmosphereStars {
    private static final int STARS = 1500, DUST = 600, NEBULAE = 6;
    private static final int[] TINTS = {0xFFFFFF, 0xCFDCFF, 0xFFE8C8}, NEBULA_RGB = {0x8A4DFF, 0x2EC8C0, 0xFF5FA8};

    private SkyMesh stars, band, nebulae;
    private float[] shine, phase, speed, dust;
    private int[] tint;

    private void build() {
        Random r = new Random(0x5EEDL);
        stars = new SkyMesh(STARS);
        shine = new float[STARS];
        phase = new float[STARS];
        speed = new float[STARS];
        tint = new int[STARS];
        for (int i = 0; i < STARS; i++) {
            // A uniform y together with a uniform angle spreads the directions evenly over the
            // sphere; big drives both size and brightness.
            float y = r.nextFloat() * 2 - 1, a = r.nextFloat() * 6.2832F, rho = (float) Math.sqrt(1 - y * y), big = r.nextFloat();
            // The half-size ranges from 0.12 to 0.37 and grows with big squared, so most stars
            // stay small.
            stars.square(i, rho * (float) Math.cos(a), y, rho * (float) Math.sin(a), 0.12F + 0.25F * big * big);
            shine[i] = 0.35F + 0.65F * big;
            phase[i] = r.nextFloat() * 6.2832F;
            speed[i] = 1 + 3 * r.nextFloat();
            tint[i] = TINTS[r.nextInt(TINTS.length)];
        }
        // dust around a great circle tilted 0.45 rad off the x-z plane, densest on its centre line
        band = new SkyMesh(DUST);
        dust = new float[DUST];
        for (int i = 0; i < DUST; i++) {
            float a = r.nextFloat() * 6.2832F, off = (float) r.nextGaussian() * 0.08F, c = (float) Math.cos(a), s = (float) Math.sin(a);
            // Tilts the point (cos a, sin a, off) about the x axis by 0.45 rad, using cos and sin
            // of 0.45, and then normalises it onto the sphere.
            float x = c, y = s * 0.9004F - off * 0.4350F, z = s * 0.4350F + off * 0.9004F, len = (float) Math.sqrt(x * x + y * y + z * z);
            band.square(i, x / len, y / len, z / len, 1.5F + 3.5F * r.nextFloat());
            // Dust weight falls off as a Gaussian in off: at off = 0.08 it is exp(-0.0064/0.013),
            // about 0.61.
            dust[i] = (float) Math.exp(-off * off / 0.013F) * (0.4F + 0.6F * r.nextFloat());
        }
        nebulae = new SkyMesh(NEBULAE * 4);
        for (int i = 0; i < NEBULAE; i++) {
            // Nebulae are kept within y ±0.8, so none sit near the poles.
            float y = r.nextFloat() * 1.6F - 0.8F, a = r.nextFloat() * 6.2832F, rho = (float) Math.sqrt(1 - y * y);
            nebulae.glow(i * 4, rho * (float) Math.cos(a), y, rho * (float) Math.sin(a), 18 + 16 * r.nextFloat());
        }
    }

    /** Stars at {@code clear} (0 day .. 1 clear night) times brightness, each twinkling on its own beat. */
    public void renderStars(class_4587 pose, float clear, float brightness) {
        if (stars == null) build();
        // Time wraps every hour so the float keeps enough precision for the twinkle sine.
        float a = clear * brightness, time = System.nanoTime() % 3_600_000_000_000L / 1e9F;
        if (a <= 0.01F) return;
        for (int i = 0; i < STARS; i++) {
            // The twinkle factor swings between 0.2 and 1.0 of each star's shine.
            stars.fill(i, SkyMesh.argb(a * shine[i] * (0.6F + 0.4F * (float) Math.sin(time * speed[i] + phase[i])), tint[i]));
        }
        stars.draw(pose, STARS);
    }

    public void renderBand(class_4587 pose, float brightness, int rgb) {
        if (band == null) build();
        if (brightness <= 0.01F) return;
        for (int i = 0; i < DUST; i++) band.fill(i, SkyMesh.argb(brightness * 0.3F * dust[i], rgb));
        band.draw(pose, DUST);
    }

    public void renderNebulae(class_4587 pose, float alpha) {
        if (nebulae == null) build();
        // Each nebula's colour cycles through the three NEBULA_RGB entries by index.
        for (int i = 0; i < NEBULAE; i++) nebulae.glowColor(i * 4, SkyMesh.argb(alpha * 0.4F, NEBULA_RGB[i % 3]));
        nebulae.draw(pose, NEBULAE * 4);
    }

    public void close() {
        stars = band = nebulae = null;
    }
}
