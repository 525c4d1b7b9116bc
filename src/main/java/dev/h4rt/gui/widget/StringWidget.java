/*
 * A text-entry widget for a string setting. It draws a label, an optional status message on the
 * right, and a boxed field that shows either a placeholder or the value with a blinking caret. A
 * left click inside the widget sets the focused flag, and any other click clears it. While the
 * widget is focused, keyPressed and charTyped handle all input, and isListening reports that same
 * flag.
 */
package dev.h4rt.gui.widget;

import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.theme.Theme;
import dev.h4rt.theme.ThemeManager;
import dev.h4rt.util.Privacy;
import dev.h4rt.util.UiSounds;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class StringWidget extends SettingWidget {

    private static final float HEIGHT = 34f;
    private static final float BOX_H = 18f;
    private static final float FONT = 12f;

    private StringSetting setting;
    private boolean focused;

    public StringWidget(ThemeManager themes, StringSetting setting) {
        super(themes, setting);
        this.setting = setting;
    }

    @Override
    public float height(NVGRenderer vg) {
        return HEIGHT;
    }

    @Override
    public void render(NVGRenderer vg, float mx, float my) {
        Theme theme = theme();

        vg.text(setting.getName(), x, y + 8f, 12.5f, theme.textMuted());

        String status = setting.getStatus();
        if (!status.isEmpty()) {
            // The status is right-aligned by subtracting its measured width at 11pt from the right
            // edge. For example, with a width of 200 and a status 40 wide, it starts at x+160.
            vg.text(status, x + width - vg.textWidth(status, 11f), y + 8f, 11f, theme.textMuted());
        }

        float bx = x, by = y + 14f, bw = width;
        Sigil.field(vg, theme, bx, by, bw, BOX_H, focused);

        float textX = bx + 8f;
        float textY = by + 9f;
        String value = setting.get();

        // The placeholder appears only when the value is empty and the field is unfocused. A
        // focused empty field still takes the else branch, so the caret is drawn.
        if (value.isEmpty() && !focused) {
            vg.text(setting.getPlaceholder(), textX, textY, FONT, theme.textDisabled());
        } else {
            // The shown text depends on the focus and privacy flags, so it can differ from the
            // stored value. The caret follows the width of the shown text, not the stored value.
            String shown = setting.display(focused, Privacy.hideCoords());
            float w = vg.text(shown, textX, textY, FONT, theme.textPrimary());

            // blinking caret, toggles every 400 ms
            if (focused && (System.nanoTime() / 400_000_000L) % 2 == 0) {
                vg.rect(textX + w + 1.5f, textY - 6f, 1.4f, 12f, 0.7f, theme.accentBright());
            }
        }
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button == 0 && contains(mx, my)) {
            focused = true;
            UiSounds.select();
            return true;
        }
        // Right clicks inside the widget also drop focus and return false.
        focused = false;
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (!focused) return false;

        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                String v = setting.get();
                // Backspace on an empty value leaves it unchanged.
                if (!v.isEmpty()) setting.set(v.substring(0, v.length() - 1));
            }
            case GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> focused = false;
            case GLFW.GLFW_KEY_V -> {
                if (shortcutHeld()) paste();
            }
            default -> {
            }
        }
        // While the field is focused, every key is reported as handled, including keys with no
        // case.
        return true;
    }

    @Override
    public boolean charTyped(int codepoint) {
        if (!focused) return false;
        // Invalid code points are dropped but still reported as handled.
        if (Character.isValidCodePoint(codepoint)) setting.append(Character.toString(codepoint));
        return true;
    }

    private void paste() {
        try {
            String clip = class_310.method_1551().field_1774.method_1460();
            // A null result is skipped, and any RuntimeException is swallowed, so a failed paste
            // keeps the widget focused.
            if (clip != null) setting.paste(clip);
        } catch (RuntimeException ignored) {
        }
    }

    // Ctrl or Cmd held on either side
    private static boolean shortcutHeld() {
        class_1041 w = class_310.method_1551().method_22683();
        return class_3675.method_15987(w, GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_RIGHT_CONTROL)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_LEFT_SUPER)
                || class_3675.method_15987(w, GLFW.GLFW_KEY_RIGHT_SUPER);
    }

    @Override
    public boolean isListening() {
        return focused;
    }
}
