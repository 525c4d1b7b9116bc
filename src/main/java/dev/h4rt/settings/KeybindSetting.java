/*
 * Integer key-code setting plus one shared set of held codes. Key handling outside this class
 * calls setHeld on every press and release, and isHeld looks up the bound code in that set, so all
 * settings share one record of pressed keys. keyName turns any code into a display label.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A key or mouse button, -1 when unbound. One code space: mouse buttons are their GLFW button
 * index (0-7), keyboard keys their GLFW key code (32 and up).
 */
public class KeybindSetting extends Setting<Integer> {
    /** Codes currently held down, kept by ModuleManager.onKey. */
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    public KeybindSetting(String name, String description, int key) {
        super(name, description, key);
    }

    public boolean isBound() { return value != -1; }
    /**
     * An unbound setting never matches, not even code -1.
     */
    public boolean matches(int code) { return value != -1 && value == code; }
    public boolean isHeld() { return value != -1 && HELD.contains(value); }
    public String keyName() { return keyName(value); }

    public static void setHeld(int code, boolean down) {
        if (down) HELD.add(code);
        else HELD.remove(code);
    }

    public static String keyName(int code) {
        if (code == -1) return "None";
        // Codes 0 to 2 have names; the rest are numbered from 1, so code 3 is "Mouse 4".
        if (code >= 0 && code <= 7)
            return code == 0 ? "Left Click" : code == 1 ? "Right Click" : code == 2 ? "Middle Click" : "Mouse " + (code + 1);
        // Letters and digits use codes equal to their ASCII characters, so 65 becomes "A".
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return String.valueOf((char) code);
        // 290 is F1, through 314 as F25.
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        // 320 to 329 are Numpad 0 to 9.
        if (code >= 320 && code <= 329) return "Numpad " + (code - 320);
        return switch (code) {
            case 32 -> "Space";
            case 39 -> "'";
            case 44 -> ",";
            case 45 -> "-";
            case 46 -> ".";
            case 47 -> "/";
            case 59 -> ";";
            case 61 -> "=";
            case 91 -> "[";
            case 92 -> "\\";
            case 93 -> "]";
            case 96 -> "`";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 260 -> "Insert";
            case 261 -> "Delete";
            case 262 -> "Right";
            case 263 -> "Left";
            case 264 -> "Down";
            case 265 -> "Up";
            case 266 -> "Page Up";
            case 267 -> "Page Down";
            case 268 -> "Home";
            case 269 -> "End";
            case 280 -> "Caps Lock";
            case 281 -> "Scroll Lock";
            case 282 -> "Num Lock";
            case 283 -> "Print Screen";
            case 284 -> "Pause";
            case 330 -> "Numpad .";
            case 331 -> "Numpad /";
            case 332 -> "Numpad *";
            case 333 -> "Numpad -";
            case 334 -> "Numpad +";
            case 335 -> "Numpad Enter";
            case 336 -> "Numpad =";
            case 340 -> "Left Shift";
            case 341 -> "Left Ctrl";
            case 342 -> "Left Alt";
            case 343 -> "Left Super";
            case 344 -> "Right Shift";
            case 345 -> "Right Ctrl";
            case 346 -> "Right Alt";
            case 347 -> "Right Super";
            case 348 -> "Menu";
            // A code with no label shows its number, such as "Key 161".
            default -> "Key " + code;
        };
    }

    /**
     * Reads a plain integer code, where -1 means unbound.
     */
    @Override
    public void fromJson(JsonElement json) { set(json.getAsInt()); }
}
