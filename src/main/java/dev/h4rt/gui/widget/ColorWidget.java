package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.theme.ThemeManager;
import dev.h4rt.util.UiSounds;
import org.lwjgl.glfw.GLFW;

/**
 * Label, hex code and swatch. A click starts hex entry: 6 digits set RGB (alpha kept), 8 digits set
 * ARGB; Enter applies, Escape cancels.
 */
public class ColorWidget extends SettingWidget {

    private final ColorSetting setting;
    private final StringBuilder hex = new StringBuilder();
    private boolean editing;

    public ColorWidget(ThemeManager themes, ColorSetting setting) {
        super(themes, setting);
        this.setting = setting;
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        label(vg, y + 12f);
        Sigil.swatch(vg, theme(), x + width - 28f, y + 5f, 28f, 14f, setting.get());
        String code = editing ? "#" + hex + "_" : String.format("#%08X", setting.get());
        vg.text(code, x + width - 36f - vg.textWidth(code, 11.5f), y + 12f, 11.5f,
                editing ? theme().accentBright() : theme().textMuted());
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        boolean inside = button == 0 && contains(mx, my);
        editing = inside && !editing;
        hex.setLength(0);
        if (inside) UiSounds.select();
        return inside;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (!editing) return false;
        switch (keyCode) {
            case GLFW.GLFW_KEY_ESCAPE -> editing = false;
            case GLFW.GLFW_KEY_BACKSPACE -> { if (!hex.isEmpty()) hex.setLength(hex.length() - 1); }
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                int n = hex.length();
                if (n == 6 || n == 8) {
                    int v = Integer.parseUnsignedInt(hex.toString(), 16);
                    setting.set(n == 6 ? setting.get() & 0xFF000000 | v : v);
                    editing = false;
                }
            }
            default -> { }
        }
        return true;
    }

    @Override
    public boolean charTyped(int codepoint) {
        if (!editing) return false;
        if (Character.digit(codepoint, 16) >= 0 && hex.length() < 8) hex.appendCodePoint(Character.toUpperCase(codepoint));
        return true;
    }

    @Override
    public boolean isListening() {
        return editing;
    }
}
