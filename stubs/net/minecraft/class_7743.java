// Stand-in for Minecraft's AbstractSignEditScreen (class_7743).
package net.minecraft;

public abstract class class_7743 extends class_437 {
    protected class_7743() { super(class_2561.method_43470("Sign")); }
}
