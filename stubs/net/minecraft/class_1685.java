// Stand-in for Minecraft's TridentEntity (class_1685).
package net.minecraft;

public class class_1685 extends class_1665 {
}
