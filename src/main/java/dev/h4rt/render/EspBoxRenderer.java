package dev.h4rt.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import dev.h4rt.mixin.RenderLayerInvoker;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * World ESP shapes: translucent boxes, box outlines and lines, drawn through walls. Coordinates are
 * world space; {@code cam} is subtracted so vertices are camera-relative. Nothing shows until
 * {@link #flush}.
 */
public final class EspBoxRenderer {
    private static final class_1921 FILL = layer("h4rt_esp_fill", class_10799.field_56860, true);
    /** Lines carry their width per vertex, so one layer serves every width. */
    private static final class_1921 LINES = layer("h4rt_esp_lines", class_10799.field_56859, false);

    private EspBoxRenderer() {}

    /** A layer drawn through walls (no depth test or write, no culling) on the given pipeline snippet. */
    public static class_1921 layer(String name, RenderPipeline.Snippet snippet, boolean translucent) {
        RenderPipeline pipeline = RenderPipeline.builder(snippet).withLocation(name).withCull(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST).withDepthWrite(false).build();
        class_12247.class_12248 setup = class_12247.method_75927(pipeline);
        return RenderLayerInvoker.h4rtclient$create(name, (translucent ? setup.method_75937() : setup).method_75938());
    }

    public static void fill(class_4597.class_4598 consumers, class_4587 matrices, class_243 cam,
                            double minX, double minY, double minZ, double maxX, double maxY, double maxZ, int argb) {
        class_4588 vc = consumers.getBuffer(FILL);
        Matrix4f m = matrices.method_23760().method_23761();
        float x0 = (float) (minX - cam.field_1352), y0 = (float) (minY - cam.field_1351), z0 = (float) (minZ - cam.field_1350);
        float x1 = (float) (maxX - cam.field_1352), y1 = (float) (maxY - cam.field_1351), z1 = (float) (maxZ - cam.field_1350);
        float[][] faces = {
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
            {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
            {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1}};
        for (float[] f : faces)
            for (int i = 0; i < 12; i += 3) vc.method_22918(m, f[i], f[i + 1], f[i + 2]).method_39415(argb);
    }

    public static void outline(class_4597.class_4598 consumers, class_4587 matrices, class_243 cam,
                               double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                               int argb, float lineWidth) {
        double[] xs = {minX, maxX}, ys = {minY, maxY}, zs = {minZ, maxZ};
        for (int a = 0; a < 2; a++)
            for (int b = 0; b < 2; b++) {
                line(consumers, matrices, cam, minX, ys[a], zs[b], maxX, ys[a], zs[b], argb, lineWidth);
                line(consumers, matrices, cam, xs[a], minY, zs[b], xs[a], maxY, zs[b], argb, lineWidth);
                line(consumers, matrices, cam, xs[a], ys[b], minZ, xs[a], ys[b], maxZ, argb, lineWidth);
            }
    }

    /** A line from the crosshair (one block ahead along {@code forward}) to the point. */
    public static void tracer(class_4597.class_4598 consumers, class_4587 matrices, class_243 cam, Vector3fc forward,
                              double x, double y, double z, int argb, float width) {
        line(consumers, matrices, class_243.field_1353, forward.x(), forward.y(), forward.z(),
            x - cam.field_1352, y - cam.field_1351, z - cam.field_1350, argb, width);
    }

    public static void segment(class_4597.class_4598 consumers, class_4587 matrices, class_243 cam,
                               class_243 from, class_243 to, int argb, float width) {
        line(consumers, matrices, cam, from.field_1352, from.field_1351, from.field_1350,
            to.field_1352, to.field_1351, to.field_1350, argb, width);
    }

    /** Draws what was emitted: boxes first, then lines over them. */
    public static void flush(class_4597.class_4598 consumers) {
        consumers.method_22994(FILL);
        consumers.method_22994(LINES);
    }

    private static void line(class_4597.class_4598 consumers, class_4587 matrices, class_243 cam,
                             double ax, double ay, double az, double bx, double by, double bz, int argb, float width) {
        class_4588 vc = consumers.getBuffer(LINES);
        class_4587.class_4665 e = matrices.method_23760();
        float x0 = (float) (ax - cam.field_1352), y0 = (float) (ay - cam.field_1351), z0 = (float) (az - cam.field_1350);
        float dx = (float) (bx - cam.field_1352) - x0, dy = (float) (by - cam.field_1351) - y0, dz = (float) (bz - cam.field_1350) - z0;
        float len = Math.max(1e-6f, (float) Math.sqrt(dx * dx + dy * dy + dz * dz));
        vc.method_22918(e.method_23761(), x0, y0, z0).method_39415(argb).method_60831(e, dx / len, dy / len, dz / len).method_75298(width);
        vc.method_22918(e.method_23761(), x0 + dx, y0 + dy, z0 + dz).method_39415(argb).method_60831(e, dx / len, dy / len, dz / len).method_75298(width);
    }
}
