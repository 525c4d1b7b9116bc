// Stand-in for Minecraft's Screen (class_437).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789, field_22790;
    public final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) { field_22785 = title; }

    /** Initialises the screen for the client at the given scaled size. */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    public class_2561 method_25440() { return field_22785; }
    public List<? extends class_364> method_25396() { return children; }
    public boolean method_25421() { return true; }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
    public boolean method_25402(class_11909 click, boolean doubled) { return false; }
    public boolean method_25400(class_11905 input) { return false; }
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }

    public boolean method_25404(class_11908 input) {
        // Escape (256) always closes here, with no close-on-escape check or Tab focus handling as
        // the game's screen has.
        if (input.comp_4795() != 256) return false;
        method_25419();
        return true;
    }
}
