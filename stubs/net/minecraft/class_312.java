// Stand-in for Minecraft's Mouse (class_312).
package net.minecraft;

public class class_312 {
    /** Cursor position in window pixels, as GLFW reports it. */
    public double x, y;

    public double method_1603() { return x; }
    public double method_1604() { return y; }
}
