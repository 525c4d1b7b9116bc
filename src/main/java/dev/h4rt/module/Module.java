package dev.h4rt.module;

import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.settings.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A feature that can be switched on and off, with its settings and a keybind that toggles it. */
public abstract class Module {
    private final String name;
    private final String description;
    private final Category category;
    private final List<Setting<?>> settings = new ArrayList<>();
    /** Not among getSettings(); profiles save it beside them. */
    private final KeybindSetting keybind = new KeybindSetting("Keybind", "Toggles the module", -1);
    /** Volatile: some readers run off the client thread (e.g. HTTP callbacks). */
    private volatile boolean enabled;

    protected Module(String name, String description, Category category) {
        this.name = name;
        this.description = description;
        this.category = category;
    }

    /** Registers a setting in declaration order and returns it. */
    protected <T extends Setting<?>> T addSetting(T setting) {
        settings.add(setting);
        return setting;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public Category getCategory() { return category; }
    public List<Setting<?>> getSettings() { return Collections.unmodifiableList(settings); }
    public KeybindSetting getKeybind() { return keybind; }
    public boolean isEnabled() { return enabled; }

    /** Runs onEnable/onDisable only on a change. */
    public void setEnabled(boolean on) {
        if (on == enabled) return;
        enabled = on;
        if (on) onEnable();
        else onDisable();
    }

    public void toggle() { setEnabled(!enabled); }

    protected void onEnable() { }
    protected void onDisable() { }

    /** Called at the end of each client tick while enabled. */
    public void onTick() { }

    /** A key or mouse button went down with no screen open; true if handled. */
    public boolean onKeyPress(int keyCode) { return false; }

    public boolean showInArrayList() { return true; }
}
