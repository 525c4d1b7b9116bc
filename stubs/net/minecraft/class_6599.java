// Stand-in for Minecraft's KeybindsScreen (class_6599).
package net.minecraft;

public class class_6599 extends class_437 {
    public class_304 field_34799;

    public class_6599() { super(class_2561.method_43470("Key Binds")); }
}
