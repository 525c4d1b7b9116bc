/*
 * Scales the first-person held-item pose in place. apply receives the entity, stack, render mode
 * and matrix stack, and runs checks on player, perspective, hand and item components. Only if all
 * pass does it push a translate and then a uniform scale onto the given matrices. The four
 * settings are read on every call.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_811;
import net.minecraft.class_9334;

/**
 * Resizes the item held in your first-person hands.
 *
 * <p>By default only tools and weapons (anything carrying {@code TOOL} or {@code WEAPON}) are
 * scaled; <b>All Items</b> applies the size to every held item instead. Main and off hand can be
 * toggled separately.
 */
public class ToolSizeModule extends dev.h4rt.module.Module {

    /**
     * Slider from 0.5 to 2.0 in 0.05 steps, default 1.0; at 1.0 the scale is identity and no lift
     * is applied.
     */
    public final SliderSetting size = addSetting(new SliderSetting("Size",
        "Scale of your held tools and weapons", 1.0, 0.5, 2.0, 0.05, "x"));
    public final BooleanSetting mainHand = addSetting(new BooleanSetting("Main Hand",
        "Scale the item in your main hand", true));
    public final BooleanSetting offHand = addSetting(new BooleanSetting("Off Hand",
        "Scale the item in your off hand", true));
    public final BooleanSetting allItems = addSetting(new BooleanSetting("All Items",
        "Scale every held item, not just tools and weapons", false));

    public ToolSizeModule() {
        super("ToolSize", "Resize the tools and weapons in your hands", Category.VISUALS);
    }

    /**
     * Scale the pose about to be rendered, if it is the local player in first person and a held
     * item of the chosen hands/items. No-op otherwise.
     */
    public void apply(class_1309 entity, class_1799 stack, class_811 renderMode,
                      class_4587 matrices) {
        class_310 mc = class_310.method_1551();
        // Only the field_1724 entity is affected, and only when the method_31034 check on the
        // field_1690 perspective passes; anything else returns before the matrices are touched.
        if (entity != mc.field_1724 || !mc.field_1690.method_31044().method_31034()) return;

        // field_4322 is treated as the right side and field_4321 as the left; any other render
        // mode exits on the next line.
        boolean rightHand = renderMode == class_811.field_4322;
        if (!rightHand && renderMode != class_811.field_4321) return;       // first-person hands only
        // Maps screen side to main or off hand using method_6068. Example: the right side with
        // field_6183 gives true == true, so main hand; the same side with any other value gives
        // off hand.
        boolean isMain = rightHand == (entity.method_6068() == class_1306.field_6183);
        if (!(isMain ? mainHand.get() : offHand.get())) return;
        // Unless All Items is on, the stack must carry at least one of the component types
        // field_50077 or field_55878, tested with method_57826.
        if (!allItems.get()
            && !stack.method_57826(class_9334.field_50077)
            && !stack.method_57826(class_9334.field_55878)) return;

        float s = size.getFloat();
        // When shrinking, lift the item a little so it stays in the hand instead of sinking.
        if (s < 1f) matrices.method_46416(0f, (1f - s) * 0.36f, 0f);
        // The translate is pushed before the scale, so the lift is in unscaled units. At s = 0.5
        // the item moves up (1 - 0.5) * 0.36 = 0.18, then shrinks to half size; s >= 1 gets no
        // lift.
        matrices.method_22905(s, s, s);
    }

}
