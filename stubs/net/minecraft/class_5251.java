// Stand-in for Minecraft's TextColor (class_5251).
package net.minecraft;

public record class_5251(int rgb) {
    public int method_27716() { return rgb; }
}
