// Stand-in for Minecraft's SoundEvents (class_3417).
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14627 = new class_3414(class_2960.method_60656("entity.experience_orb.pickup"));
    public static final class_6880.class_6883<class_3414> field_14622 = new class_6880.class_6883<>(new class_3414(class_2960.method_60656("block.note_block.pling")));
    public static final class_6880.class_6883<class_3414> field_14793 = new class_6880.class_6883<>(new class_3414(class_2960.method_60656("block.note_block.bell")));
    public static final class_6880.class_6883<class_3414> field_15015 = new class_6880.class_6883<>(new class_3414(class_2960.method_60656("ui.button.click")));
}
