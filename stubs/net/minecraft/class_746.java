// Stand-in for Minecraft's ClientPlayerEntity (class_746).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();

    public class_746(GameProfile profile) { super(profile); }

    /** Closes the open container: back to the player's own handler, no screen. */
    public void method_7346() {
        // No close packet is sent to the server here, unlike the game.
        field_7512 = field_7498;
        class_310.method_1551().method_1507(null);
    }
}
