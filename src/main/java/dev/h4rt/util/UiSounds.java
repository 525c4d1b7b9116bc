package dev.h4rt.util;

import net.minecraft.class_1109;
import net.minecraft.class_1144;
import net.minecraft.class_310;
import net.minecraft.class_3417;

/** Vanilla UI click sounds at different pitches, through the game's sound manager. */
public final class UiSounds {
    private UiSounds() { }

    public static void select() { play(1.0f, 0.25f); }
    public static void hover() { play(1.8f, 0.06f); }
    public static void guiClose() { play(0.8f, 0.2f); }
    public static void keybindListen() { play(1.4f, 0.2f); }
    public static void keybindSet() { play(1.2f, 0.25f); }

    private static void play(float pitch, float volume) {
        class_310 mc = class_310.method_1551();
        class_1144 sounds = mc == null ? null : mc.method_1483();
        // No sound manager (before the game is up): silent.
        if (sounds != null) sounds.method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), pitch, volume));
    }
}
