// Stand-in for Baritone's Settings (the builder settings the mod sets).
package baritone.api;

public final class Settings {
    /**
     * Values start null, unlike Baritone's defaults.
     */
    public final Setting<Boolean> buildInLayers = new Setting<>(), allowInventory = new Setting<>(), allowBreak = new Setting<>();

    public static final class Setting<T> {
        public T value;
    }
}
