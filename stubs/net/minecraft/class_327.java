// Stand-in for Minecraft's TextRenderer (class_327).
package net.minecraft;

/**
 * Widths ignore the real glyph advances, unlike the game's font.
 */
public class class_327 {
    public int field_2000 = 9;

    /** 6 GUI pixels per character. */
    public int method_27525(class_5348 text) { return text.getString().length() * 6; }
}
