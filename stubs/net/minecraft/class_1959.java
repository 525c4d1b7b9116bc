// Stand-in for Minecraft's Biome (class_1959).
package net.minecraft;

public class class_1959 {
    public boolean cold;

    public boolean method_33599(class_2338 pos, int seaLevel) { return cold; }
}
