/*
 * Static colour helpers for the sky: a night factor taken from the sun angle, interpolation and
 * scaling channel by channel, and a colour shift that keeps brightness.
 */
package dev.h4rt.render.sky;

/** The sky's colour rules. Colours are 0xRRGGBB; an alpha byte is carried along where there is one. */
public final class AtmosphereMath {
    private AtmosphereMath() {}

    /** The night a clear sky has at this sun angle (radians, 0 = noon): vanilla's star brightness doubled, 0 day .. 1 night. */
    public static float clearNight(float sunAngle) {
        // Noon (cos 1) gives 0; the sun on the horizon (cos 0) gives 0.75² = 0.5625; cos at or
        // below -0.125 gives 1.
        float g = Math.clamp(0.75F - 2 * (float) Math.cos(sunAngle), 0, 1);
        return g * g;
    }

    /** Channel by channel from a (t 0) to b (t 1). */
    public static int lerp(float t, int a, int b) {
        t = Math.clamp(t, 0, 1);
        int out = 0;
        // All four bytes are interpolated, alpha included. Because t was clamped, each byte stays
        // between its two ends.
        for (int s = 0; s < 32; s += 8) {
            int x = a >>> s & 0xFF;
            out |= Math.round(x + ((b >>> s & 0xFF) - x) * t) << s;
        }
        return out;
    }

    /** Blends {@code amount} of the target into the colour, then scales it back to the colour's brightest channel; alpha kept. */
    public static int keepBrightness(int argb, int targetRgb, float amount) {
        int mix = lerp(amount, argb & 0xFFFFFF, targetRgb & 0xFFFFFF), now = peak(mix);
        // A black mix has a peak of 0 and is returned unscaled, which avoids dividing by zero.
        return argb & 0xFF000000 | (now == 0 ? mix : scale(mix, peak(argb) / (float) now));
    }

    /** Each colour channel times k, capped at 255; alpha kept. */
    public static int scale(int rgb, float k) {
        int out = rgb & 0xFF000000;
        // The & 0xFF masks each channel, so the signed shift is harmless; the alpha bits are
        // copied unchanged from rgb.
        for (int s = 0; s < 24; s += 8) out |= Math.min(255, Math.round((rgb >> s & 0xFF) * k)) << s;
        return out;
    }

    private static int peak(int rgb) {
        return Math.max(rgb >> 16 & 0xFF, Math.max(rgb >> 8 & 0xFF, rgb & 0xFF));
    }
}
