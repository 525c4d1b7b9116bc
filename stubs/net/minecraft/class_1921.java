// Stand-in for Minecraft's RenderLayer (class_1921).
package net.minecraft;

/** Keeps how it was made: lines or quads, line width, and whether it tests depth (false = through walls). */
public class class_1921 {
    public final String name;
    public final boolean lines, depthTest;
    public final float lineWidth;

    public class_1921(String name, boolean lines, float lineWidth, boolean depthTest) {
        this.name = name;
        this.lines = lines;
        this.lineWidth = lineWidth;
        this.depthTest = depthTest;
    }
}
