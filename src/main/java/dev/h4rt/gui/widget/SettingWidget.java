package dev.h4rt.gui.widget;

import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.Setting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.theme.Theme;
import dev.h4rt.theme.ThemeManager;

/** One setting's row in a module's settings drawer; the host sets x, y and width before drawing. */
public abstract class SettingWidget {

    protected final ThemeManager themes;
    public final Setting<?> setting;
    public float x, y, width;

    protected SettingWidget(ThemeManager themes, Setting<?> setting) {
        this.themes = themes;
        this.setting = setting;
    }

    protected Theme theme() {
        return themes.current();
    }

    /** Row height; constant per widget type, so layout needs no renderer. */
    public float height(NVGRenderer vg) {
        return 24f;
    }

    public abstract void render(NVGRenderer vg, float mx, float my);

    /** The setting's name at the left of the row, centred on {@code cy}. */
    protected void label(NVGRenderer vg, float cy) {
        vg.text(setting.getName(), x, cy, 12.5f, theme().textMuted());
    }

    public boolean contains(float mx, float my) {
        return mx >= x && mx <= x + width && my >= y && my <= y + height(null);
    }

    public boolean mouseClicked(float mx, float my, int button) {
        return false;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public boolean charTyped(int codepoint) {
        return false;
    }

    /** True while the widget captures keys. */
    public boolean isListening() {
        return false;
    }

    /** The widget that edits {@code s}, by setting type. */
    public static SettingWidget of(ThemeManager themes, Setting<?> s) {
        return switch (s) {
            case BooleanSetting b -> new BooleanWidget(themes, b);
            case SliderSetting sl -> new SliderWidget(themes, sl);
            case ModeSetting m -> new ModeWidget(themes, m);
            case ColorSetting c -> new ColorWidget(themes, c);
            case KeybindSetting k -> new KeybindWidget(themes, k);
            case StringSetting st -> new StringWidget(themes, st);
            default -> throw new IllegalArgumentException(s.getName());
        };
    }
}
