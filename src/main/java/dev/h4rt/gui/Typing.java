package dev.h4rt.gui;

import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_473;
import net.minecraft.class_6599;
import net.minecraft.class_7743;

/** Shared "is a text field in focus" check. */
public final class Typing {
    private Typing() { }

    /**
     * True when keystrokes are going to a text field on this screen — a vanilla edit box, a MaLiLib
     * screen, or a custom field inside one of our screens ({@link ClickGuiScreen}/{@link BuilderScreen}/
     * {@link IconPickerScreen}/{@link LicenseScreen}).
     */
    public static boolean in(class_437 screen) {
        // These screen types count as typing without any focus check.
        if (screen instanceof class_408 || screen instanceof class_7743 || screen instanceof class_473) return true;
        if (screen instanceof ClickGuiScreen gui && gui.isTyping()) return true;
        if (screen instanceof BuilderScreen builder && builder.isTyping()) return true;
        if (screen instanceof IconPickerScreen picker && picker.isTyping()) return true;
        if (screen instanceof LicenseScreen license && license.isTyping()) return true;
        // Vanilla keybinds screen while a binding is selected for rebinding.
        if (screen instanceof class_6599 controls && controls.field_34799 != null) return true;
        // Any MaLiLib screen counts as typing.
        if (screen.getClass().getName().startsWith("fi.dy.masa.")) return true;
        // Fallback for any other screen: typing if one of its direct children is a focused edit
        // box.
        for (class_364 e : screen.method_25396()) {
            if (e instanceof class_342 field && field.method_25370()) return true;
        }
        return false;
    }
}
