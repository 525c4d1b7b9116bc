/*
 * Integer setting holding a full ARGB colour, read back from a JSON number through set.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

/** An ARGB colour; the alpha byte counts. */
public class ColorSetting extends Setting<Integer> {
    public ColorSetting(String name, String description, int argb) {
        super(name, description, argb);
    }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsInt()); }
}
