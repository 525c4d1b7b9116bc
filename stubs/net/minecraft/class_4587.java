// Stand-in for Minecraft's MatrixStack (class_4587).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class class_4587 {
    public final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new Matrix4f()); }

    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }
    public void method_22909() { stack.pop(); }
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }
    public void method_22907(Quaternionfc rotation) { stack.peek().rotate(rotation); }
    /**
     * The entry holds only a position matrix; the game's entry also carries a normal matrix.
     */
    public class_4665 method_23760() { return new class_4665(stack.peek()); }

    /** Stand-in for MatrixStack.Entry. */
    public record class_4665(Matrix4f method_23761) {}
}
