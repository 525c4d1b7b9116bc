// Stand-in for Minecraft's EnchantmentHelper (class_1890).
package net.minecraft;

public class class_1890 {
    /** Here: whether the stack carries the effect component itself. */
    public static boolean method_60142(class_1799 stack, class_9331<?> effect) { return stack.method_57826(effect); }
}
