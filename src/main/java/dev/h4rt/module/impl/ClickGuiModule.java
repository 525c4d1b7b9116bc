package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

/** The h4rt menu: its key opens the menu; its settings style the menu's panels. */
public class ClickGuiModule extends Module {
    private static final int RIGHT_SHIFT = 344;

    public final ModeSetting font = addSetting(new ModeSetting("Font", "Face of the menu text", "Grotesk", "Grotesk", "Pirata"));
    public final SliderSetting cornerRadius = addSetting(new SliderSetting("Corner Radius", "Roundness of the menu panels", 5, 0, 12, 1, "px"));

    public ClickGuiModule() {
        super("ClickGUI", "Opens the h4rt menu with its key (Right Shift by default)", Category.CLIENT);
        getKeybind().set(RIGHT_SHIFT);
    }

    /** The menu key: the keybind, or Right Shift while it is unbound, so the menu can always be opened. */
    public boolean isMenuKey(int code) {
        return getKeybind().isBound() ? getKeybind().matches(code) : code == RIGHT_SHIFT;
    }
}
