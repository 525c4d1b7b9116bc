// Stand-in for Minecraft's Entity (class_1297).
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    public double x, y, z;
    public double field_6038, field_5971, field_5989;
    public float width = 0.6f, height = 1.8f, eyeHeight = 1.62f;
    public boolean field_5960;
    public int field_6012;
    public int id;
    public UUID uuid = UUID.randomUUID();
    public boolean alive = true, spectator, invisible, onGround;

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public boolean method_5805() { return alive; }
    public boolean method_7325() { return spectator; }
    /**
     * Ignores the player, unlike Minecraft, where a spectator viewer or a teammate allowed to see
     * invisible friends still sees the entity.
     */
    public boolean method_5756(class_1657 player) { return invisible; }
    public boolean method_5767() { return invisible; }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public double method_5649(double x, double y, double z) { return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z); }
    public float method_17682() { return height; }
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    public UUID method_5667() { return uuid; }
    public int method_5628() { return id; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public boolean method_24828() { return onGround; }
    public class_243 velocity = class_243.field_1353;
    public float yaw, pitch;
    public class_243 method_18798() { return velocity; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public float method_5751() { return eyeHeight; }
    /**
     * Gives the Java class's simple name, unlike Minecraft, which gives the custom name or else
     * the entity type's name.
     */
    public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); }
}
