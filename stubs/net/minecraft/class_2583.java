// Stand-in for Minecraft's Style (class_2583).
package net.minecraft;

/**
 * Only colour and bold are kept; the game's Style also holds italics, fonts and events.
 */
public record class_2583(Integer color, Boolean bold) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_5251 method_10973() { return color == null ? null : new class_5251(color); }

    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold); }
}
