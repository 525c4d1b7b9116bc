// Stand-in for Minecraft's MultiplayerScreen (class_500).
package net.minecraft;

public class class_500 extends class_437 {
    public final class_437 parent;

    public class_500(class_437 parent) {
        // A fixed English title here, while the game's screen uses a translatable one.
        super(class_2561.method_43470("Play Multiplayer"));
        this.parent = parent;
    }
}
