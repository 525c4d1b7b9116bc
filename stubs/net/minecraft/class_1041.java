// Stand-in for Minecraft's Window (class_1041).
package net.minecraft;

public class class_1041 {
    /** GLFW window handle; 0 when there is no window. */
    public long handle;
    /** Framebuffer size; the window's size is taken to be the same. */
    public int width = 854, height = 480;
    public double scale = 2;

    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public int method_4486() { return (int) Math.ceil(width / scale); }
    public int method_4502() { return (int) Math.ceil(height / scale); }
    public double method_4495() { return scale; }
}
