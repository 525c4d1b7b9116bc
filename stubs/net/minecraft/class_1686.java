// Stand-in for Minecraft's PotionEntity (class_1686).
package net.minecraft;

public class class_1686 extends class_1676 {
}
