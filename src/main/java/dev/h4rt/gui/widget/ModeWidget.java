package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.theme.ThemeManager;
import dev.h4rt.util.UiSounds;

/** Label and a chip with the current mode; left click steps forward, right click back. */
public class ModeWidget extends SettingWidget {

    private final ModeSetting setting;

    public ModeWidget(ThemeManager themes, ModeSetting setting) {
        super(themes, setting);
        this.setting = setting;
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        label(vg, y + 12f);
        float cw = Math.max(60f, vg.textWidth(setting.get(), 12f) + 20f);
        Sigil.chip(vg, theme(), x + width - cw, y + 2f, cw, 20f, setting.get(), contains(mx, my), true);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button > 1 || !contains(mx, my)) return false;
        setting.cycle(button == 0);
        UiSounds.select();
        return true;
    }
}
