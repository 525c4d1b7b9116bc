// Stand-in for Minecraft's World (class_1937).
package net.minecraft;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60656("the_nether"));
    public class_5321<class_1937> registryKey = field_25179;
    public float thunderGradient;
    public class_8921 tickManager = new class_8921();

    /**
     * Always null here, while Minecraft's client world looks the entity up by id.
     */
    public class_1297 method_8469(int id) { return null; }
    public class_5321<class_1937> method_27983() { return registryKey; }
    public float method_8478(float delta) { return thunderGradient; }
    public class_8921 method_54719() { return tickManager; }
}
