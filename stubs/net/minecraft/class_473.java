// Stand-in for Minecraft's BookEditScreen (class_473).
package net.minecraft;

public class class_473 extends class_437 {
    public class_473() { super(class_2561.method_43470("Book")); }
}
