/*
 * Static helpers on packed 32-bit ARGB ints; darken and lighten reuse lerp towards black or white
 * with the original alpha.
 */
package dev.h4rt.util;

/** ARGB colour arithmetic. */
public final class Colors {
    private Colors() { }

    /** The colour with its alpha set to alpha (0..1). */
    public static int withAlpha(int argb, float alpha) {
        // Example: alpha 0.5 gives round(127.5) = 128, so the top byte becomes 0x80 while the RGB
        // bits are kept.
        return Math.round(Math.clamp(alpha, 0f, 1f) * 255) << 24 | argb & 0xFFFFFF;
    }

    /** Per channel, alpha included; t 0 = a, 1 = b. */
    public static int lerp(int a, int b, float t) {
        t = Math.clamp(t, 0f, 1f);
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // >>> keeps the sign bit out of the shifted value and & 0xFF isolates one byte; shift
            // 24 is the alpha channel.
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            // Because t is clamped, each result stays within 0..255, so one channel never spills
            // into the next.
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }

    /** Moves the colour towards black by amount (0..1), keeping alpha. */
    public static int darken(int argb, float amount) {
        // argb & 0xFF000000 is black with the same alpha, so alpha blends with itself and stays
        // unchanged.
        return lerp(argb, argb & 0xFF000000, amount);
    }

    /** Moves the colour towards white by amount (0..1), keeping alpha. */
    public static int lighten(int argb, float amount) {
        return lerp(argb, argb | 0xFFFFFF, amount);
    }
}
