// Stand-in for Minecraft's Enchantments (class_1893).
package net.minecraft;

public class class_1893 {
    public static final class_5321<class_1887> field_9099 = of("silk_touch"), field_9131 = of("efficiency"), field_9108 = of("multishot"),
        field_9111 = of("protection"), field_9095 = of("fire_protection"), field_9107 = of("blast_protection"),
        field_9096 = of("projectile_protection"), field_9119 = of("unbreaking"), field_9101 = of("mending");

    private static class_5321<class_1887> of(String path) { return new class_5321<>(class_2960.method_60656(path)); }
}
