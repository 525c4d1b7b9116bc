// Stand-in for Minecraft's Direction (class_2350).
package net.minecraft;

public enum class_2350 {
    field_11033(class_2351.field_11052), field_11036(class_2351.field_11052), field_11043(class_2351.field_11051),
    field_11035(class_2351.field_11051), field_11039(class_2351.field_11048), field_11034(class_2351.field_11048);

    private final class_2351 axis;

    class_2350(class_2351 axis) { this.axis = axis; }

    public class_2351 method_10166() { return axis; }

    /** Stand-in for Direction.Axis. */
    public enum class_2351 { field_11048, field_11052, field_11051 }
}
