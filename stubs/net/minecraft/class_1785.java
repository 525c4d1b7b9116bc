// Stand-in for Minecraft's LingeringPotionItem (class_1785).
package net.minecraft;

public class class_1785 extends class_1792 {
    public class_1785(class_2960 id) { super(id); }
}
