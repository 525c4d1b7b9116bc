package dev.h4rt.gui.widget;

import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.theme.ThemeManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SettingWidgetTest {

    private static <W extends SettingWidget> W at(W w) {
        w.x = 0;
        w.y = 0;
        w.width = 200;
        return w;
    }

    @Test
    void colorTakesSixOrEightHexDigits() {
        ColorSetting c = new ColorSetting("Color", "", 0x60FFFFFF);
        ColorWidget w = at(new ColorWidget(new ThemeManager(), c));
        assertTrue(w.mouseClicked(10, 10, 0));
        "12ab3".chars().forEach(w::charTyped);
        w.keyPressed(257);                           // five digits: not applied, still editing
        assertTrue(w.isListening());
        w.charTyped('c');
        w.charTyped('x');                            // not a hex digit: ignored
        w.keyPressed(257);
        assertEquals(0x6012AB3C, c.get());           // six digits keep the alpha
        w.mouseClicked(10, 10, 0);
        "80FF0000".chars().forEach(w::charTyped);
        w.keyPressed(335);
        assertEquals(0x80FF0000, c.get());
        w.mouseClicked(10, 10, 0);
        w.charTyped('0');
        w.keyPressed(256);                           // Escape cancels
        assertFalse(w.isListening());
        assertEquals(0x80FF0000, c.get());
    }

    @Test
    void keybindListensThenBindsUnbindsOrCancels() {
        KeybindSetting k = new KeybindSetting("Key", "", 65);
        KeybindWidget w = at(new KeybindWidget(new ThemeManager(), k));
        assertFalse(w.keyPressed(66));               // not listening: keys pass
        w.mouseClicked(10, 10, 0);
        assertTrue(w.keyPressed(256));               // Escape unbinds
        assertEquals(-1, k.get());
        w.mouseClicked(10, 10, 0);
        assertTrue(w.mouseClicked(500, 500, 3));     // a side button binds, wherever the click lands
        assertEquals(3, k.get());
        w.mouseClicked(10, 10, 0);
        w.mouseClicked(10, 10, 0);                   // a left click cancels
        assertFalse(w.isListening());
        assertEquals(3, k.get());
    }
}
