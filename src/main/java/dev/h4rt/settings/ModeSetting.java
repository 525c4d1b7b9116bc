/*
 * Holds a string setting limited to a fixed list of modes. set and fromJson reject anything off
 * the list. cycle steps through the list in order and wraps at either end.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

import java.util.List;

/** One choice out of a fixed list of modes. */
public class ModeSetting extends Setting<String> {
    private final List<String> modes;

    public ModeSetting(String name, String description, String value, String... modes) {
        super(name, description, value);
        // List.of copies the varargs into an immutable list and throws on a null mode. The order
        // given here is the order cycle follows.
        this.modes = List.of(modes);
    }

    public boolean check(String mode) { return value.equals(mode); }

    /** Only one of the modes is taken; anything else is ignored. */
    @Override
    public void set(String mode) {
        if (modes.contains(mode)) value = mode;
    }

    /** Steps to the next mode (or the previous one), wrapping around. */
    public void cycle(boolean forward) {
        int n = modes.size();
        // Going backward adds n - 1 instead of subtracting 1, so the sum never goes negative: with
        // 3 modes and the value at index 0, (0 + 2) % 3 = 2, the last mode. A value not in the
        // list has indexOf -1, so going forward lands on index 0.
        value = modes.get((modes.indexOf(value) + (forward ? 1 : n - 1)) % n);
    }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsString()); }
}
