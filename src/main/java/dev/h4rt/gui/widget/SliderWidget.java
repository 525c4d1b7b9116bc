package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.theme.ThemeManager;

/** Label, value text and slider line; a left click on the line sets the value at that point, and dragging moves it. */
public class SliderWidget extends SettingWidget {

    private static final float PAD = 6f;
    private final SliderSetting setting;

    public SliderWidget(ThemeManager themes, SliderSetting setting) {
        super(themes, setting);
        this.setting = setting;
    }

    @Override
    public float height(NVGRenderer vg) {
        return 34f;
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        label(vg, y + 9f);
        String label = setting.label();
        vg.text(label, x + width - vg.textWidth(label, 12f), y + 9f, 12f, theme().textPrimary());
        double frac = (setting.get() - setting.getMin()) / (setting.getMax() - setting.getMin());
        Sigil.slider(vg, theme(), x + PAD, y + 25f, width - 2 * PAD, (float) frac, false);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        // The line's hit band is the lower half of the row.
        if (button != 0 || !contains(mx, my) || my < y + 16f) return false;
        mouseDragged(mx);
        return true;
    }

    /** Sets the value at {@code mx} along the line, held to its ends; the host calls it while a press on the line drags. */
    public void mouseDragged(float mx) {
        double frac = Math.clamp((mx - x - PAD) / (width - 2 * PAD), 0.0, 1.0);
        setting.set(setting.getMin() + frac * (setting.getMax() - setting.getMin()));
    }
}
