// Stand-in for Minecraft's InventoryScreen (class_490).
package net.minecraft;

public class class_490 extends class_437 {
    public class_490() { super(class_2561.method_43470("Inventory")); }
}
