// Stand-in for Minecraft's BufferBuilder (class_287).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Keeps each vertex (after the matrix) and its colour. */
public class class_287 implements class_4588 {
    public final List<Vector3f> positions = new ArrayList<>();
    public final List<Integer> colors = new ArrayList<>();

    class_287() {}

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        positions.add(matrix.transformPosition(new Vector3f(x, y, z)));
        colors.add(0);
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        colors.set(colors.size() - 1, argb);
        return this;
    }

    /**
     * Writes no vertex here, while the game transforms and writes one, as the Matrix4f form does.
     */
    @Override
    public class_4588 method_60831(class_4587.class_4665 matrix, float x, float y, float z) { return this; }

    @Override
    public class_4588 method_75298(float width) { return this; }
}
