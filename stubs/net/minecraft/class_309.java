// Stand-in for Minecraft's Keyboard (class_309).
package net.minecraft;

public class class_309 {
    public String clipboard;

    public String method_1460() { return clipboard; }
    public void method_1455(String text) { clipboard = text; }
}
