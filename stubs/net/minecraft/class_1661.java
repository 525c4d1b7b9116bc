// Stand-in for Minecraft's PlayerInventory (class_1661).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    /** 0-8 hotbar, 9-35 main, 36-39 armor, 40 offhand. */
    public final class_1799[] stacks = new class_1799[41];
    public int selected;

    public class_1661() { Arrays.fill(stacks, class_1799.field_8037); }

    public class_1799 method_5438(int slot) { return stacks[slot]; }
    public int method_5439() { return stacks.length; }
    /**
     * Reads any slot, unlike Minecraft, which gives the empty stack outside hotbar slots 0-8.
     */
    public class_1799 method_7391() { return stacks[selected]; }
    public int method_67532() { return selected; }
    public void method_61496(int slot) { selected = slot; }
}
