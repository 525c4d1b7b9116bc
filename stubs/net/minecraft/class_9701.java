// Stand-in for Minecraft's EnchantmentEffectComponentTypes (class_9701).
package net.minecraft;

public class class_9701 {
    public static final class_9331<?> field_51656 = new class_9331<>() {};
}
