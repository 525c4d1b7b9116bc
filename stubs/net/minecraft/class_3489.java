// Stand-in for Minecraft's ItemTags (class_3489).
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_48297 = of("head_armor"), field_48296 = of("chest_armor"),
        field_48295 = of("leg_armor"), field_48294 = of("foot_armor");

    private static class_6862<class_1792> of(String path) { return new class_6862<>(class_2960.method_60656(path)); }
}
