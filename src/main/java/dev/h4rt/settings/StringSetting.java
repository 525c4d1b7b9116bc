/*
 * A text setting whose later writes all pass through set: typed text via append, pasted text via
 * paste, and loaded text via fromJson. set keeps the value non-null and within maxLength. display
 * chooses between the real text and one bullet per character. getStatus calls its optional
 * supplier on every read.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

import java.util.function.Supplier;

/** Free text up to a maximum length, optionally masked, with an optional status shown beside the label. */
public class StringSetting extends Setting<String> {
    private final int maxLength;
    private final String placeholder;
    private boolean masked;
    private Supplier<String> status;

    public StringSetting(String name, String description, String value, int maxLength, String placeholder) {
        // The starting value is stored as given rather than passed through set, so it is neither
        // null-checked nor truncated.
        super(name, description, value);
        this.maxLength = maxLength;
        this.placeholder = placeholder;
    }

    /** Shown as dots unless focused (and always while hiding for a stream). */
    public StringSetting masked() {
        masked = true;
        return this;
    }

    public StringSetting status(Supplier<String> status) {
        this.status = status;
        return this;
    }

    public String getStatus() {
        // Both a missing supplier and a supplier returning null give an empty string, so callers
        // never receive null.
        String s = status == null ? null : status.get();
        return s == null ? "" : s;
    }

    public String getPlaceholder() { return placeholder; }

    /** Null becomes empty; text past the maximum length is cut off. */
    @Override
    public void set(String v) {
        v = v == null ? "" : v;
        // Example: with maxLength 4, "hello" is stored as "hell".
        value = v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    /**
     * set cuts the combined text from the end, so characters typed past the limit are dropped
     * while the existing text stays.
     */
    public void append(String text) { set(value + text); }

    /** Appends clipboard text with line breaks and other control characters removed and the ends trimmed. */
    public void paste(String clip) { append(clip.replaceAll("\\p{Cntrl}", "").strip()); }

    /** The text to draw for the stored value. */
    public String display(boolean focused, boolean hide) {
        // Bullets are shown when hide is set or the field isn't focused; there is one bullet per
        // character, so the length is still visible.
        return masked && (hide || !focused) ? "\u2022".repeat(value.length()) : value;
    }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsString()); }
}
