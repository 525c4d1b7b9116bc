/*
 * Always returns the same fixed Theme, so every caller shares one palette.
 */
package dev.h4rt.theme;

/** Holds the one theme: crimson on dark glass. */
public class ThemeManager {
    /**
     * Colours are ARGB, in the order of Theme's components.
     */
    private static final Theme CRIMSON = new Theme(0xFFB30F28, 0xFFC81A34, 0xFFE8364F, 0xFFF2ECEC, 0xFFA89A9C,
            0xFF5E5456, 0xFF3DDC84, 0xB8140A0D, 0x33FFFFFF, 0x1A000000, 0xFF4A0610);

    public Theme current() { return CRIMSON; }
}
