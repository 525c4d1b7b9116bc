// Stand-in for Minecraft's DisconnectedScreen (class_419).
package net.minecraft;

public class class_419 extends class_437 {
    public class_419(class_2561 title) {
        super(title);
    }
}
