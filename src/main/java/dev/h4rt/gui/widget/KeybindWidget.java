package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.theme.ThemeManager;
import dev.h4rt.util.UiSounds;
import org.lwjgl.glfw.GLFW;

/**
 * Label and key chip. A click listens: the next key binds (Escape unbinds), or a mouse button from
 * the middle one up; a left or right click cancels.
 */
public class KeybindWidget extends SettingWidget {

    private final KeybindSetting setting;
    private boolean listening;

    public KeybindWidget(ThemeManager themes, KeybindSetting setting) {
        super(themes, setting);
        this.setting = setting;
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        label(vg, y + 12f);
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.nanoTime() / 200_000_000.0));
        Sigil.keyChip(vg, theme(), x + width, y + 12f, listening ? "..." : setting.keyName(), listening, pulse);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (listening) {
            if (button >= 2) bind(button);
            listening = false;
            return true;
        }
        if (button != 0 || !contains(mx, my)) return false;
        listening = true;
        UiSounds.keybindListen();
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (!listening) return false;
        bind(keyCode == GLFW.GLFW_KEY_ESCAPE ? -1 : keyCode);
        listening = false;
        return true;
    }

    private void bind(int code) {
        setting.set(code);
        UiSounds.keybindSet();
    }

    @Override
    public boolean isListening() {
        return listening;
    }
}
