package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

/**
 * Shader-style glow over nearby players and mobs. Settings only; the rendering reads them from
 * elsewhere.
 */
public class GlowEspModule extends dev.h4rt.module.Module {
    public final ModeSetting mode = addSetting(new ModeSetting("Mode",
            "Theme = crimson accent on everything; Manual = per-type colors",
            "Theme", "Theme", "Manual"));
    public final BooleanSetting players = addSetting(new BooleanSetting("Players", "Glow other players", true));
    public final BooleanSetting mobs = addSetting(new BooleanSetting("Mobs", "Glow hostile mobs", true));
    public final BooleanSetting passiveToo = addSetting(new BooleanSetting("Passive Too",
            "Include passive mobs", false));
    public final BooleanSetting fill = addSetting(new BooleanSetting("Fill", "Fill the box, not just the outline", true));
    public final SliderSetting maxTargets = addSetting(new SliderSetting("Max Targets",
            "Only glow the nearest N", 16, 1, 64, 1));
    public final ColorSetting playerColor = addSetting(new ColorSetting("Player Color",
            "Manual player color", 0xFFB30F28));
    public final ColorSetting mobColor = addSetting(new ColorSetting("Mob Color",
            "Manual mob color", 0xFF35C0FF));
    public final ColorSetting markedColor = addSetting(new ColorSetting("Marked Color",
            "Manual color for the target you're looking at", 0xFFFFFFFF));

    public GlowEspModule() {
        super("GlowESP", "Shader-style glow over the nearest players/mobs", Category.RENDER);
    }
}
