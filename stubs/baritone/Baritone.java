// Stand-in for Baritone (building: placement index, -1 none; paused: out of blocks).
package baritone;

import baritone.api.IBaritone;
import baritone.api.behavior.IPathingBehavior;
import baritone.api.process.IBuilderProcess;

/**
 * One object serves as its own builder and pathing behaviour, unlike real Baritone.
 */
public final class Baritone implements IBaritone, IBuilderProcess, IPathingBehavior {
    public static final Baritone PRIMARY = new Baritone();
    public int building = -1;
    public boolean paused;

    public IBuilderProcess getBuilderProcess() { return this; }
    public IPathingBehavior getPathingBehavior() { return this; }
    public void buildOpenLitematic(int i) { building = i; paused = false; }
    public void pause() { paused = true; }
    public void resume() { paused = false; }
    public boolean isPaused() { return paused; }
    public boolean isActive() { return building >= 0; }
    public boolean cancelEverything() { building = -1; paused = false; return true; }
}
