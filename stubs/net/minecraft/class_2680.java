// Stand-in for Minecraft's BlockState (class_2680).
package net.minecraft;

public class class_2680 {
    public final class_2248 block;
    public boolean toolRequired, opaqueFullCube = true;
    public float hardness = 1;
    public class_3610 fluid = new class_3610();

    public class_2680(class_2248 block) { this.block = block; }

    /**
     * Only this one block counts as air here, while the game's isAir is a flag that several air
     * blocks set.
     */
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_27852(class_2248 block) { return this.block == block; }
    public boolean method_29291() { return toolRequired; }
    public boolean method_26216() { return opaqueFullCube; }
    public float method_26214(class_1922 world, class_2338 pos) { return hardness; }
    public class_3610 method_26227() { return fluid; }
}
