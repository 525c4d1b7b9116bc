// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707).
package net.minecraft;

public class class_1707 extends class_1703 {
    public int rows;

    public class_1707(int syncId, int rows) {
        field_7763 = syncId;
        this.rows = rows;
    }

    public int method_17388() { return rows; }
}
