// Stand-in for Minecraft's EntityStatusS2CPacket (class_2663).
package net.minecraft;

public class class_2663 {
    public int entityId;
    public byte status;

    public class_1297 method_11469(class_1937 world) { return world.method_8469(entityId); }
    public byte method_11470() { return status; }
}
