package dev.h4rt.render;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector2f;

/** Frame timing and the camera's projection of world points onto the scaled GUI. */
public final class WorldProjection {
    private WorldProjection() {}

    /** How far the current frame is between the last tick and the next, 0..1. */
    public static float partialTick() {
        return class_310.method_1551().method_61966().method_60637(true);
    }

    /** Where the world point lands on screen in GUI pixels, or null when it is behind the camera. */
    public static Vector2f toScreen(double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        class_243 p = cam.method_19326();
        double r = Math.PI / 180, yaw = cam.method_19330() * r, pitch = cam.method_19329() * r;
        double dx = x - p.field_1352, dy = y - p.field_1351, dz = z - p.field_1350;
        // Forward, right and up of a camera turned by yaw then pitch.
        double fx = -Math.sin(yaw) * Math.cos(pitch), fy = -Math.sin(pitch), fz = Math.cos(yaw) * Math.cos(pitch);
        double rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double ux = -rz * fy, uy = rz * fx - rx * fz, uz = rx * fy;
        double depth = dx * fx + dy * fy + dz * fz;
        if (depth < 0.05) return null;
        class_1041 w = mc.method_22683();
        double h = Math.tan(mc.field_1690.method_41808().method_41753() * r / 2) * depth;
        double sx = (dx * rx + dz * rz) / (h * w.method_4486() / w.method_4502()), sy = (dx * ux + dy * uy + dz * uz) / h;
        return new Vector2f((float) ((sx + 1) / 2 * w.method_4486()), (float) ((1 - sy) / 2 * w.method_4502()));
    }
}
