// Stand-in for Minecraft's PendingUpdateManager (class_7202).
package net.minecraft;

public class class_7202 implements AutoCloseable {
    public int sequence;

    public class_7202 method_41937() {
        sequence++;
        return this;
    }

    public int method_41942() { return sequence; }

    /**
     * Closing does nothing here, unlike the game, which ends the pending sequence.
     */
    @Override
    public void close() {
    }
}
