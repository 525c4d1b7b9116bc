// Stand-in for Minecraft's InputUtil (class_3675).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_3675 {
    public static boolean method_15987(class_1041 window, int key) {
        // A zero window handle gives false here without asking GLFW, unlike the game.
        return window.handle != 0 && GLFW.glfwGetKey(window.handle, key) == GLFW.GLFW_PRESS;
    }
}
