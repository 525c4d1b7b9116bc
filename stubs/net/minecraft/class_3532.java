// Stand-in for Minecraft's MathHelper (class_3532).
package net.minecraft;

public class class_3532 {
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
}
