// Stand-in for Minecraft's EggItem (class_1776).
package net.minecraft;

public class class_1776 extends class_1792 {
    public class_1776(class_2960 id) { super(id); }
}
