// Stand-in for Minecraft's SplashPotionItem (class_1828).
package net.minecraft;

public class class_1828 extends class_1792 {
    public class_1828(class_2960 id) { super(id); }
}
