// Stand-in for Minecraft's TickManager (class_8921).
package net.minecraft;

public class class_8921 {
    public boolean frozen;

    public boolean method_54754() { return frozen; }
}
