// Stand-in for Minecraft's DrawContext (class_332).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;

/**
 * Every draw call is only recorded in drawn; the game renders it, and font and shadow are ignored
 * here.
 */
public class class_332 {
    /** What was drawn, in order: {@code List.of("fill", x1, y1, x2, y2, color)}, {@code List.of("text", text, x, y, color)}, ... */
    public final List<List<Object>> drawn = new ArrayList<>();
    public final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public int width, height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { drawn.add(List.of("fill", x1, y1, x2, y2, color)); }
    public void method_73198(int x, int y, int w, int h, int color) { drawn.add(List.of("stroke", x, y, w, h, color)); }
    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { drawn.add(List.of("text", text.getString(), x, y, color)); }
    public int method_51421() { return width; }
    public int method_51443() { return height; }
    public Matrix3x2fStack method_51448() { return matrices; }
}
