// Stand-in for Minecraft's TextFieldWidget (class_342).
package net.minecraft;

public class class_342 implements class_364 {
    public boolean focused;

    @Override
    public boolean method_25370() { return focused; }
}
