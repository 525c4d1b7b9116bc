/*
 * Builds three aurora curtains of 40 columns each, as ribbons of quads on a ring about 100 units
 * north, and recomputes every vertex from time on each call before drawing. Each column has two
 * stacked quads: a lower one from the foot to mid-height and an upper one from mid-height to the
 * tips. The mesh is created on the first render and dropped by close.
 */
package dev.h4rt.render.sky;

import net.minecraft.class_4587;

/** Aurora curtains over the northern sky (-z): rippling bands, the low colour at their foot fading into the high one at their tips. */
public final class AtmosphereAurora {
    private static final int CURTAINS = 3, COLUMNS = 40;

    private SkyMesh mesh;

    public void render(class_4587 pose, float intensity, float time, int lowRgb, int highRgb) {
        if (mesh == null) mesh = new SkyMesh(CURTAINS * COLUMNS * 2);
        int mid = AtmosphereMath.lerp(0.5F, lowRgb, highRgb);
        for (int c = 0; c < CURTAINS; c++) {
            for (int i = 0; i < COLUMNS; i++) {
                for (int k = 0; k < 4; k++) {
                    // j is the column edge (i or i + 1) for this corner; quad q is the lower one
                    // of the column's pair and q + 1 the upper one.
                    int j = i + (k == 1 || k == 2 ? 1 : 0), q = (c * COLUMNS + i) * 2;
                    // f is the angle from north, spanning about -1.2..1.2 rad, and each curtain
                    // sways with time by its own phase.
                    float f = (j / (float) COLUMNS - 0.5F) * 2.4F + 0.15F * (float) Math.sin(time * 0.2F + c);
                    float r = 100 * (0.9F - c * 0.07F + 0.06F * (float) Math.sin(f * 3 + time * 0.6F + c * 2));
                    float x = (float) Math.sin(f) * r, z = (float) -Math.cos(f) * r;
                    float foot = 20 + c * 8 + 4 * (float) Math.sin(f * 2 + time * 0.5F);
                    float height = 28 + 10 * (float) Math.sin(f * 4 - time * 0.8F + c);
                    float a = intensity * (0.3F + 0.4F * (float) Math.sin(f * 9 + time * 1.3F + c * 1.7F));
                    // lower quad: foot to middle; upper quad: middle to the fading tips
                    boolean top = k >= 2;
                    mesh.put(q * 4 + k, x, foot + (top ? height / 2 : 0), z);
                    // The lower quad runs from low colour at alpha a up to mid colour at 0.6 a;
                    // the upper quad's tips are fully transparent high colour.
                    mesh.argb[q * 4 + k] = top ? SkyMesh.argb(a * 0.6F, mid) : SkyMesh.argb(a, lowRgb);
                    mesh.put(q * 4 + 4 + k, x, foot + (top ? height : height / 2), z);
                    mesh.argb[q * 4 + 4 + k] = top ? SkyMesh.argb(0, highRgb) : SkyMesh.argb(a * 0.6F, mid);
                }
            }
        }
        mesh.draw(pose, CURTAINS * COLUMNS * 2);
    }

    public void close() {
        mesh = null;
    }
}
