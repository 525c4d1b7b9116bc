// Stand-in for Minecraft's PlayerEntity (class_1657).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    public class_1723 field_7498 = new class_1723();
    public class_1703 field_7512 = field_7498;
    public final class_1661 inventory = new class_1661();
    public final class_1702 hunger = new class_1702();
    public final GameProfile profile;
    public boolean creative, respawnRequested;

    protected class_1657(GameProfile profile) {
        this.profile = profile;
        uuid = profile.id();
    }

    /** The player's main hand is the selected hotbar slot. */
    @Override
    public class_1799 method_6047() { return inventory.method_7391(); }

    public class_1661 method_31548() { return inventory; }
    public GameProfile method_7334() { return profile; }
    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.name()); }
    public class_1702 method_7344() { return hunger; }
    public void method_7331() { respawnRequested = true; }
    public boolean method_68878() { return creative; }
    /** Messages shown to this player (chat or action bar). */
    public final java.util.List<class_2561> messages = new java.util.ArrayList<>();
    /**
     * Only appends to messages; Minecraft's players show or send the message instead.
     */
    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
}
