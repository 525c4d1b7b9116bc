// Stand-in for Minecraft's BarrelBlockEntity (class_3719).
package net.minecraft;

public class class_3719 extends class_2586 {
}
