// Stand-in for Minecraft's Mouse (class_312).
package net.minecraft;

public class class_312 {
}
