// Stand-in for Minecraft's PlaySoundS2CPacket (class_2767).
package net.minecraft;

public class class_2767 {
    public class_6880<class_3414> sound;
    public double x, y, z;

    public class_6880<class_3414> method_11894() { return sound; }
    /**
     * Returns x unchanged, while the game's packet keeps coordinates in whole eighths of a block,
     * so its values come back in 0.125 steps.
     */
    public double method_11890() { return x; }
    public double method_11889() { return y; }
    public double method_11893() { return z; }
}
