// Stand-in for Minecraft's LightUpdateS2CPacket (class_2676).
package net.minecraft;

public record class_2676(int method_11558, int method_11554, class_6606 method_38600) {}
