/*
 * Stores sky quads as flat arrays: pos holds x, y, z for each vertex and argb one colour per
 * vertex, four vertices per quad in order. Callers set positions through put, square or glow, and
 * colours through fill, glowColor or argb directly. draw then streams the first n quads into the
 * game's buffered vertex consumer and flushes it. Points on the sky sphere are unit directions
 * scaled by 100.
 */
package dev.h4rt.render.sky;

import dev.h4rt.render.EspBoxRenderer;

import net.minecraft.class_10799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/** Sky geometry as quads around the camera (radius 100): positions and ARGB colours, handed to the game's renderer. */
final class SkyMesh {
    private static final class_1921 LAYER = EspBoxRenderer.layer("h4rt_sky", class_10799.field_56860, true);
    final float[] pos;
    final int[] argb;
    /** Two unit tangents (u, v) of the last {@link #tangents} direction. */
    final float[] t = new float[6];

    /**
     * Each quad takes 12 floats: four vertices of x, y, z.
     */
    SkyMesh(int quads) { this(new float[quads * 12]); }

    SkyMesh(float[] pos) {
        this.pos = pos;
        argb = new int[pos.length / 3];
    }

    void put(int v, float x, float y, float z) {
        pos[v * 3] = x;
        pos[v * 3 + 1] = y;
        pos[v * 3 + 2] = z;
    }

    void tangents(float dx, float dy, float dz) {
        float len = (float) Math.hypot(dx, dz);
        // u is horizontal and perpendicular to the direction. A direction straight up or down,
        // whose horizontal length is under 0.001, falls back to +x.
        float ux = len < 1e-3F ? 1 : -dz / len, uz = len < 1e-3F ? 0 : dx / len;
        t[0] = ux; t[1] = 0; t[2] = uz;
        // v is d × u, so for a unit d it is a unit vector perpendicular to both d and u.
        t[3] = dy * uz; t[4] = dz * ux - dx * uz; t[5] = -dy * ux;
    }

    /** A square of half-size s at 100 × the unit direction d. */
    void square(int q, float dx, float dy, float dz, float s) {
        tangents(dx, dy, dz);
        for (int k = 0; k < 4; k++) {
            // The corners go (-s,-s), (s,-s), (s,s), (-s,s) in (u, v), which forms a closed loop.
            float a = k == 1 || k == 2 ? s : -s, b = k < 2 ? -s : s;
            put(q * 4 + k, dx * 100 + a * t[0] + b * t[3], dy * 100 + a * t[1] + b * t[4], dz * 100 + a * t[2] + b * t[5]);
        }
    }

    /** Four quads q..q+3 meeting at their first vertex, 100 × d: a glow of half-size s. */
    void glow(int q, float dx, float dy, float dz, float s) {
        tangents(dx, dy, dz);
        // e lists the four edge directions u, v, -u, -v. Quad k spans e[k] and e[k+1], so the four
        // quads together tile a square of half-size s around the centre.
        float[] e = {t[0], t[1], t[2], t[3], t[4], t[5], -t[0], -t[1], -t[2], -t[3], -t[4], -t[5]};
        for (int k = 0; k < 4; k++) {
            int v = (q + k) * 4, a = k * 3, b = (k + 1) % 4 * 3;
            put(v, dx * 100, dy * 100, dz * 100);
            put(v + 1, dx * 100 + s * e[a], dy * 100 + s * e[a + 1], dz * 100 + s * e[a + 2]);
            put(v + 2, dx * 100 + s * (e[a] + e[b]), dy * 100 + s * (e[a + 1] + e[b + 1]), dz * 100 + s * (e[a + 2] + e[b + 2]));
            put(v + 3, dx * 100 + s * e[b], dy * 100 + s * e[b + 1], dz * 100 + s * e[b + 2]);
        }
    }

    /** Colours a glow: {@code c} at the centre, fading to nothing at the edges. */
    void glowColor(int q, int c) {
        // Vertex 0 of each of the 16 vertices' quads is the centre and gets c; the rest keep c's
        // hue at alpha 0.
        for (int v = q * 4; v < q * 4 + 16; v++) argb[v] = v % 4 == 0 ? c : c & 0xFFFFFF;
    }

    void fill(int q, int c) {
        for (int v = q * 4; v < q * 4 + 4; v++) argb[v] = c;
    }

    /** Hands the first {@code quads} quads to the game's renderer under the pose's matrix. */
    void draw(class_4587 pose, int quads) {
        class_4597.class_4598 out = class_310.method_1551().method_22940().method_23000();
        class_4588 vc = out.getBuffer(LAYER);
        Matrix4f m = pose.method_23760().method_23761();
        // Each vertex is transformed by the pose matrix and given its ARGB colour.
        for (int v = 0; v < quads * 4; v++) vc.method_22918(m, pos[v * 3], pos[v * 3 + 1], pos[v * 3 + 2]).method_39415(argb[v]);
        // Flushing the layer here draws it now, in call order with the other sky layers.
        out.method_22994(LAYER);
    }

    static int argb(float alpha, int rgb) {
        // Alpha is clamped and then truncated, so 0.5 becomes 127.
        return (int) (Math.clamp(alpha, 0, 1) * 255) << 24 | rgb & 0xFFFFFF;
    }
}
