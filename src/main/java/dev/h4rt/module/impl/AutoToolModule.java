/*
 * Works through two entry points. onStartBreaking, called when a block break begins, scores each
 * hotbar stack's speed against the block and switches to the slot ToolChooser picks, saving the
 * slot it left in prevSlot. onTick watches the attack key and calls restore once it is released.
 * restore switches back only if the chosen tool is still selected, then forgets both slots;
 * disabling the module runs it too.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.ProjectileSimulator;
import dev.h4rt.util.ToolChooser;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Holds the fastest hotbar tool while the attack key is held (efficiency
 * counted as level^2+1) and switches back when you stop mining.
 */
public class AutoToolModule extends dev.h4rt.module.Module {

    public final BooleanSetting switchBack = addSetting(new BooleanSetting("Switch Back",
        "Go back to your slot when you let go of attack", true));
    /**
     * ToolChooser compares this against uses left, maximum damage minus current damage; stacks
     * that can't be damaged report -1 instead.
     */
    public final SliderSetting minDurability = addSetting(new SliderSetting("Min Durability",
        "Skip tools with this many uses left or fewer",
        10, 0, 100, 1));

    private int prevSlot = -1;
    /**
     * Slot switched to by onStartBreaking; restore only switches back while this is still the
     * selected slot.
     */
    private int toolSlot = -1;

    public AutoToolModule() {
        super("AutoTool", "Holds the fastest hotbar tool while you mine", Category.MISC);
    }

    @Override
    protected void onDisable() {
        restore(class_310.method_1551());
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        // prevSlot >= 0 means a switch is waiting to be undone.
        if (prevSlot >= 0 && !mc.field_1690.field_1886.method_1434()) {
            restore(mc);
        }
    }

    /** Called when starting to break a block; false = leave the held tool alone. */
    public boolean onStartBreaking(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        // Ignore breaks while the attack key isn't held.
        if (!mc.field_1690.field_1886.method_1434()) return false;
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null || player.method_68878() || player.method_7325()) {
            return false;
        }
        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return false;

        class_1661 inv = player.method_31548();
        // If the held stack has a positive field_9099 level and is suitable for this block, the
        // held tool is left alone.
        if (ProjectileSimulator.enchantLevel(inv.method_7391(), class_1893.field_9099) > 0
            && inv.method_7391().method_7951(state)) {
            return false; // already on the right (silk) tool
        }

        float[] speeds = new float[9];
        int[] usesLeft = new int[9];
        for (int i = 0; i < 9; i++) {
            class_1799 stack = inv.method_5438(i);
            float speed = stack.method_7924(state);
            int efficiency = ProjectileSimulator.enchantLevel(stack, class_1893.field_9131);
            // The bonus applies only to stacks already faster than 1 on this block: base 8 with
            // level 5 adds 26, giving 34.
            if (speed > 1.0f && efficiency > 0) {
                speed += efficiency * efficiency + 1.0f;
            }
            // penalize tools that can't harvest a block that needs one
            if (state.method_29291() && !stack.method_7951(state)) {
                // On a block that needs a proper tool, unsuitable stacks score 30%, so 10 becomes
                // 3.
                speed *= 0.3f;
            }
            speeds[i] = speed;
            // -1 marks stacks that can't be damaged.
            usesLeft[i] = stack.method_7963() ? stack.method_7936() - stack.method_7919() : -1;
        }

        int current = inv.method_67532();
        int best = ToolChooser.choose(speeds, usesLeft, current, minDurability.getInt());
        if (best == current) return false; // already holding the best tool
        // The starting slot is recorded only on the first switch or after the player moved off our
        // tool slot. Chaining from one tool to another therefore keeps the original slot to go
        // back to.
        if (prevSlot < 0 || current != toolSlot) {
            prevSlot = current;
        }
        inv.method_61496(best);
        toolSlot = best;
        // true tells the caller the selection was changed.
        return true;
    }

    private void restore(class_310 mc) {
        if (switchBack.get() && prevSlot >= 0 && mc.field_1724 != null
            && mc.field_1724.method_31548().method_67532() == toolSlot) {
            mc.field_1724.method_31548().method_61496(prevSlot);
        }
        prevSlot = -1;
        toolSlot = -1;
    }
}
