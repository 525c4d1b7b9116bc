/*
 * Boolean setting whose saved JSON value is read back as a boolean through set.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

/** On/off switch. */
public class BooleanSetting extends Setting<Boolean> {
    public BooleanSetting(String name, String description, boolean value) {
        super(name, description, value);
    }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsBoolean()); }
}
