// Stand-in for Minecraft's PlayerListEntry (class_640).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    public final GameProfile profile;
    public class_268 team;
    public class_2561 displayName;
    public int latency;
    public class_1934 gameMode = class_1934.field_9215;

    public class_640(GameProfile profile) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }
    /**
     * Returns the stored field, while the game looks the team up by profile name on the world's
     * scoreboard.
     */
    public class_268 method_2955() { return team; }
    public class_2561 method_2971() { return displayName; }
    public int method_2959() { return latency; }
    public class_1934 method_2958() { return gameMode; }
}
