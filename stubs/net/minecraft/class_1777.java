// Stand-in for Minecraft's EnderPearlItem (class_1777).
package net.minecraft;

public class class_1777 extends class_1792 {
    public class_1777(class_2960 id) { super(id); }
}
