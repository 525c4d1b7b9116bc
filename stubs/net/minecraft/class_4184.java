// Stand-in for Minecraft's Camera (class_4184).
package net.minecraft;

import org.joml.Vector3f;

/**
 * Position and rotation are plain fields set by callers; the game updates them from the focused
 * entity.
 */
public class class_4184 {
    public Vector3f horizontalPlane = new Vector3f(0, 0, 1);
    public class_2338 blockPos = new class_2338(0, 64, 0);
    public class_243 pos = new class_243(0, 64, 0);
    public float yaw, pitch;

    public Vector3f method_19335() { return horizontalPlane; }
    public class_2338 method_19328() { return blockPos; }
    public class_243 method_19326() { return pos; }
    public float method_19330() { return yaw; }
    public float method_19329() { return pitch; }
}
