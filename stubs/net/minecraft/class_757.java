// Stand-in for Minecraft's GameRenderer (class_757).
package net.minecraft;

import dev.h4rt.mixin.GameRendererAccessor;

public class class_757 implements GameRendererAccessor {
    public class_4184 camera = new class_4184();
    public class_758 field_60793 = new class_758();
    /**
     * Fixed here; the game derives it from the render distance.
     */
    public float farPlaneDistance = 768;

    public class_4184 method_19418() { return camera; }
    public float method_32796() { return farPlaneDistance; }

    @Override
    public class_758 h4rtclient$getFogRenderer() { return field_60793; }
}
