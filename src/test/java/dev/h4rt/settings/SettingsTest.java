package dev.h4rt.settings;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SettingsTest {
    @Test
    void sliderClampsSnapsAndLabels() {
        SliderSetting s = new SliderSetting("Range", "", 5, 1, 10, 0.5, " blocks");
        s.set(3.3);
        assertEquals(3.5, s.get());
        s.set(99.0);
        assertEquals(10.0, s.get());
        s.set(-4.0);
        assertEquals(1.0, s.get());
        assertEquals("1 blocks", s.label());
        s.set(2.5);
        assertEquals("2.5 blocks", s.label());
        assertEquals(3, s.getInt());
        SliderSetting fine = new SliderSetting("F", "", 0.3, 0, 1, 0.1);
        assertEquals("0.3", fine.label());
        SliderSetting health = new SliderSetting("Health", "", 0, 0, 19, 1)
                .withLabel(v -> v < 0.5 ? "Off" : String.valueOf((int) v));
        assertEquals("Off", health.label());
        health.set(7.0);
        assertEquals("7", health.label());
    }

    @Test
    void modeTakesOnlyItsModesAndCycles() {
        ModeSetting m = new ModeSetting("Mode", "", "B", "A", "B", "C");
        m.set("Z");
        assertTrue(m.check("B"));
        m.cycle(true);
        m.cycle(true);
        assertEquals("A", m.get());
        m.cycle(false);
        assertEquals("C", m.get());
    }

    @Test
    void stringLimitsPasteMaskAndStatus() {
        StringSetting s = new StringSetting("Key", "", "", 6, "hint");
        assertEquals("", s.getStatus());
        s.paste("  ab\ncd\t ");
        assertEquals("abcd", s.get());
        s.append("efgh");
        assertEquals("abcdef", s.get());
        s.set(null);
        assertEquals("", s.get());
        s.set("xyz");
        assertEquals("xyz", s.display(false, true));
        s.masked().status(() -> null);
        assertEquals("", s.getStatus());
        assertEquals("\u2022\u2022\u2022", s.display(false, false));
        assertEquals("xyz", s.display(true, false));
        assertEquals("\u2022\u2022\u2022", s.display(true, true));
    }

    @Test
    void keybindsAndKeyNames() {
        KeybindSetting k = new KeybindSetting("Key", "", -1);
        assertFalse(k.isBound());
        assertFalse(k.matches(-1));
        k.set(3);
        assertTrue(k.matches(3));
        KeybindSetting.setHeld(3, true);
        assertTrue(k.isHeld());
        KeybindSetting.setHeld(3, false);
        assertFalse(k.isHeld());
        assertEquals("Mouse 4", k.keyName());
        assertEquals("None", KeybindSetting.keyName(-1));
        assertEquals("Middle Click", KeybindSetting.keyName(2));
        assertEquals("G", KeybindSetting.keyName(71));
        assertEquals("7", KeybindSetting.keyName(55));
        assertEquals("F12", KeybindSetting.keyName(301));
        assertEquals("Right Shift", KeybindSetting.keyName(344));
        assertEquals("Numpad 4", KeybindSetting.keyName(324));
        assertEquals("Key 999", KeybindSetting.keyName(999));
    }

    @Test
    void visibilityAndSavedValues() {
        BooleanSetting on = new BooleanSetting("On", "", false);
        ColorSetting c = new ColorSetting("C", "", 0x60FFFFFF);
        c.visibleWhen(on::get);
        assertFalse(c.isVisible());
        on.set(true);
        assertTrue(c.isVisible());
        ColorSetting copy = new ColorSetting("C", "", 0);
        copy.fromJson(c.toJson());
        assertEquals(0x60FFFFFF, copy.get());
        SliderSetting s = new SliderSetting("S", "", 1, 0, 4, 1);
        s.fromJson(new SliderSetting("S", "", 9, 0, 9, 1).toJson());
        assertEquals(4.0, s.get());
    }
}
