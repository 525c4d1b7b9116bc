// Stand-in for Baritone's IBaritone.
package baritone.api;

public interface IBaritone {
    baritone.api.process.IBuilderProcess getBuilderProcess();
    baritone.api.behavior.IPathingBehavior getPathingBehavior();
}
