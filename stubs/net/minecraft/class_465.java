// Stand-in for Minecraft's HandledScreen (class_465).
package net.minecraft;

public abstract class class_465 extends class_437 {
    protected class_465(class_2561 title) { super(title); }

    /** Draws one slot; nothing is drawn here. */
    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) { }
}
