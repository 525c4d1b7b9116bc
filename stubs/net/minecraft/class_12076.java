// Stand-in for Minecraft's SkyRenderState (class_12076).
package net.minecraft;

public class class_12076 {
    public float field_63091, field_64465, field_63093, field_63094;
}
