// Stand-in for Baritone's IBuilderProcess.
package baritone.api.process;

public interface IBuilderProcess {
    void buildOpenLitematic(int i);
    void pause();
    void resume();
    boolean isPaused();
    boolean isActive();
}
