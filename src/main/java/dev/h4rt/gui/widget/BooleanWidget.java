package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.anim.Animation;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.theme.ThemeManager;
import dev.h4rt.util.UiSounds;

/** Label and toggle; a left click on the row flips the setting. */
public class BooleanWidget extends SettingWidget {

    private final BooleanSetting setting;
    private final Animation on;

    public BooleanWidget(ThemeManager themes, BooleanSetting setting) {
        super(themes, setting);
        this.setting = setting;
        on = new Animation(140f, setting.get() ? 1f : 0f);
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        on.setTarget(setting.get() ? 1f : 0f);
        label(vg, y + 12f);
        Sigil.toggle(vg, theme(), x + width - 30f, y + 4f, on.value());
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 || !contains(mx, my)) return false;
        setting.set(!setting.get());
        UiSounds.select();
        return true;
    }
}
