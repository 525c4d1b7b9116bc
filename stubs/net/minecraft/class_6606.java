// Stand-in for Minecraft's LightData (class_6606): which light sections a light packet carries.
package net.minecraft;

import java.util.BitSet;

public record class_6606(BitSet method_38601, BitSet method_38608) {}
