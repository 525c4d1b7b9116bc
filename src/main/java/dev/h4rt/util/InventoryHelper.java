/*
 * Translates an inventory index into a screen slot id; only indices below 9 move.
 */
package dev.h4rt.util;

/** Maps player inventory indices to the player screen's slot ids. */
public final class InventoryHelper {
    private InventoryHelper() {}

    /** Hotbar 0-8 sits at screen slots 36-44; main inventory 9-35 keeps its index. */
    public static int toScreenSlot(int invIndex) {
        // Example: hotbar index 2 gives screen slot 38, while index 20 stays 20.
        return invIndex < 9 ? invIndex + 36 : invIndex;
    }
}
