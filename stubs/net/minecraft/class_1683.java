// Stand-in for Minecraft's ExperienceBottleEntity (class_1683).
package net.minecraft;

public class class_1683 extends class_1676 {
}
