// Stand-in for Minecraft's VertexConsumer (class_4588).
package net.minecraft;

import org.joml.Matrix4f;

/** An interface, as in the game; the stand-in buffers ({@link class_287}) implement it. */
public interface class_4588 {
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    class_4588 method_39415(int argb);

    class_4588 method_60831(class_4587.class_4665 matrix, float x, float y, float z);

    /** The line width, per vertex. */
    class_4588 method_75298(float width);
}
