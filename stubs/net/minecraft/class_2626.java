// Stand-in for Minecraft's BlockUpdateS2CPacket (class_2626).
package net.minecraft;

public record class_2626(class_2338 method_11309, class_2680 method_11308) {}
