// Stand-in for Minecraft's FogRenderer (class_758).
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import java.util.EnumMap;
import java.util.Map;
import org.joml.Vector4f;

public class class_758 {
    public enum class_4596 { field_60101 }

    public final Map<class_4596, GpuBufferSlice> buffers = new EnumMap<>(class_4596.class);

    public Vector4f fogColor = new Vector4f(1, 1, 1, 1);

    /**
     * Ignores every argument and copies fogColor, where the game computes the colour from camera
     * and world.
     */
    public Vector4f method_62185(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        return new Vector4f(fogColor);
    }

    public GpuBufferSlice method_71109(class_4596 type) {
        return buffers.computeIfAbsent(type, t -> new GpuBufferSlice(t.ordinal(), 0));
    }
}
