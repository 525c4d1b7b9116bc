/*
 * A numeric setting whose every write, including the constructor's starting value, passes through
 * set. set snaps the value to the step grid measured from min, rounds off floating noise and
 * clamps it to [min, max]. label turns the value into menu text, through the custom formatter when
 * one is given.
 */
package dev.h4rt.settings;

import com.google.gson.JsonElement;

import java.util.function.DoubleFunction;

/** A number in [min, max], snapped to its step, with an optional unit suffix. */
public class SliderSetting extends Setting<Double> {
    private final double min, max, step;
    private final String suffix;
    private DoubleFunction<String> label;

    public SliderSetting(String name, String description, double value, double min, double max, double step) {
        this(name, description, value, min, max, step, "");
    }

    public SliderSetting(String name, String description, double value, double min, double max, double step, String suffix) {
        super(name, description, value);
        this.min = min;
        this.max = max;
        this.step = step;
        this.suffix = suffix;
        set(value);
    }

    /** Replaces the shown value text (suffix included), e.g. "Off" for 0. */
    public SliderSetting withLabel(DoubleFunction<String> label) {
        this.label = label;
        return this;
    }

    public double getMin() { return min; }
    public double getMax() { return max; }
    /**
     * Math.round on a double yields a long, which is cast down to int.
     */
    public int getInt() { return (int) Math.round(value); }
    public float getFloat() { return value.floatValue(); }

    /** Clamped to the range and snapped to the nearest step from min. */
    @Override
    public void set(Double v) {
        // Example: min 0, step 0.5 and v 1.3 give round(2.6) = 3, so the value is 0 + 3 * 0.5 =
        // 1.5. A step of zero or less leaves v unsnapped.
        double snapped = step > 0 ? min + Math.round((v - min) / step) * step : v;
        // Rounding to 1e-9 keeps steps like 0.1 from showing 0.30000000000000004.
        value = Math.clamp(Math.round(snapped * 1e9) / 1e9, min, max);
    }

    /** The value as the menu shows it. */
    public String label() {
        // A custom label receives the raw value and its text is used as is, so the suffix is not
        // appended.
        if (label != null) return label.apply(value);
        double v = value;
        // Whole values print without a decimal point, so 5.0 reads "5" while 2.5 reads "2.5",
        // before the suffix is added.
        String text = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
        return text + suffix;
    }

    @Override
    public void fromJson(JsonElement json) { set(json.getAsDouble()); }
}
