// Stand-in for Minecraft's Blocks (class_2246).
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248(), field_10260 = new class_2248(), field_22109 = new class_2248(),
        field_10340 = new class_2248(), field_28888 = new class_2248(), field_27165 = new class_2248(),
        field_10474 = new class_2248(), field_10508 = new class_2248(), field_10115 = new class_2248(), field_10515 = new class_2248();

    static { field_10124.method_9564().opaqueFullCube = false; }
}
