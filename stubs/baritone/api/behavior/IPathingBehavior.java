// Stand-in for Baritone's IPathingBehavior.
package baritone.api.behavior;

public interface IPathingBehavior {
    boolean cancelEverything();
}
