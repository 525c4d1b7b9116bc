// Stand-in for Minecraft's EnderChestBlockEntity (class_2611).
package net.minecraft;

public class class_2611 extends class_2586 {
}
