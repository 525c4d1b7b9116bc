/*
 * Base for module settings: it keeps the name, description and current value, and saves the value
 * with Gson for profiles. Subclasses override set to check or adjust incoming values. Visibility
 * is a supplier evaluated on every isVisible call, so it can follow other settings live.
 */
package dev.h4rt.settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

/** Base of every module setting: a named, described value, shown while its condition holds. */
public abstract class Setting<T> {
    /**
     * One shared Gson instance serves toJson for every setting.
     */
    private static final Gson GSON = new Gson();

    private final String name;
    private final String description;
    protected T value;
    /**
     * Always visible until visibleWhen replaces it.
     */
    private BooleanSupplier visible = () -> true;

    protected Setting(String name, String description, T value) {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public T get() { return value; }
    /**
     * The base stores the value without any check; subclasses override this to filter, snap or
     * truncate, and their fromJson goes through it.
     */
    public void set(T value) { this.value = value; }

    /** Shows the setting in the menu only while the condition holds. */
    public Setting<T> visibleWhen(BooleanSupplier condition) {
        // Replaces any earlier condition rather than combining with it, and returns this for
        // chaining.
        visible = condition;
        return this;
    }

    public boolean isVisible() { return visible.getAsBoolean(); }

    /** The value as saved in profiles. */
    public JsonElement toJson() { return GSON.toJsonTree(value); }

    /** Loads a saved value; a value of the wrong kind throws and leaves the setting as it was. */
    public abstract void fromJson(JsonElement json);
}
