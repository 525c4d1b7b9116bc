// Stand-in for Minecraft's Slot (class_1735).
package net.minecraft;

public class class_1735 {
    public int field_7874, field_7873, field_7872;
    /**
     * Held here, not read from an inventory.
     */
    public class_1799 stack = class_1799.field_8037;

    public class_1735(int id, int x, int y) {
        field_7874 = id;
        field_7873 = x;
        field_7872 = y;
    }

    public class_1799 method_7677() { return stack; }
}
