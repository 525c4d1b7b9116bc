// Stand-in for Baritone's IBaritoneProvider.
package baritone.api;

public interface IBaritoneProvider {
    IBaritone getPrimaryBaritone();
}
