// Stand-in for Baritone's API entry point.
package baritone.api;

public final class BaritoneAPI {
    private static final Settings SETTINGS = new Settings();

    public static IBaritoneProvider getProvider() { return () -> baritone.Baritone.PRIMARY; }

    public static Settings getSettings() { return SETTINGS; }
}
