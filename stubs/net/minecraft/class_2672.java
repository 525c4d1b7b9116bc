// Stand-in for Minecraft's ChunkDataS2CPacket (class_2672).
package net.minecraft;

public record class_2672(int method_11523, int method_11524) {}
