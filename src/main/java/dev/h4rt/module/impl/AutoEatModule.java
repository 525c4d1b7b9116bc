/*
 * Runs a small state machine each tick. When hunger or health crosses its threshold and no screen
 * is open, it picks a hotbar slot through FoodChooser, selects it, uses the item once and then
 * keeps the use key pressed so the game finishes eating. While eating it re-checks every tick and
 * chains onto another food if still hungry. stop() releases the key, returns to prevSlot if the
 * food slot is still selected, and sets a 20-tick wait before the next meal. eating, eatSlot,
 * prevSlot and wait carry this state between ticks and across start, hold and stop.
 */
package dev.h4rt.module.impl;

import dev.h4rt.mixin.MinecraftAccessor;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.FoodChooser;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4174;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Eats from the hotbar when hungry: holds right-click so the game eats for
 * real, then goes back to the previously selected slot.
 */
public class AutoEatModule extends dev.h4rt.module.Module {

    /**
     * Compared through getInt against the food level; with the default 14, eating starts at 14 and
     * below.
     */
    public final SliderSetting hunger = addSetting(new SliderSetting("Hunger",
        "Eat at or below this much hunger (20 = full bar)",
        14, 1, 19, 1));
    /**
     * Values under 0.5 are labelled Off, matching wanted(), which ignores health while getInt
     * returns 0.
     */
    public final SliderSetting health = addSetting(new SliderSetting("Health",
        "Also eat at or below this much health (0 = off)",
        0, 0, 19, 1)
        .withLabel(v -> v < 0.5 ? "Off" : String.valueOf((int) v)));
    public final BooleanSetting gapples = addSetting(new BooleanSetting("Allow Gapples",
        "Golden apples count as food", false));

    private boolean eating;
    /**
     * Hotbar slot selected for eating; if the selection later differs, something else switched and
     * eating stops.
     */
    private int eatSlot = -1;
    /**
     * Slot selected before the first bite, restored by stop() when the food slot is still
     * selected.
     */
    private int prevSlot = -1;
    /**
     * Cooldown ticks after stop(); counted down every tick, even while no world is loaded.
     */
    private int wait;

    public AutoEatModule() {
        super("AutoEat", "Eats the best hotbar food when hungry, then goes back to your slot", Category.MISC);
    }

    @Override
    protected void onDisable() {
        // Disabling mid-meal releases the held use key and restores the slot.
        stop(class_310.method_1551());
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (wait > 0) wait--;
        if (player == null || mc.field_1761 == null) {
            // Left the world mid-eat: release the held key
            stop(mc);
            return;
        }

        if (eating) {
            if (player.method_31548().method_67532() != eatSlot) {
                // Something else switched slots under us; don't fight for the slot
                stop(mc);
            } else if (mc.field_1755 != null) {
                mc.field_1690.field_1904.method_23481(false); // don't eat behind a screen
            } else if (player.method_6115()) {
                hold(mc); // keep the use key held
            } else {
                // A bite finished. If still hungry or hurt, move straight to the next food without
                // restoring the slot or waiting; otherwise, or if nothing fits or the item won't
                // start, end the meal.
                int slot = wanted(player) ? choose(player) : -1;
                if (slot < 0 || !start(mc, slot)) stop(mc);
            }
            return;
        }

        // No new meal during the cooldown, behind a screen, while already using an item, or while
        // method_2923 on the interaction manager is true.
        if (wait > 0 || mc.field_1755 != null || !wanted(player) || player.method_6115()
            || mc.field_1761.method_2923()) {
            return;
        }
        int slot = choose(player);
        if (slot < 0) return;
        // Saved before start() switches slots, so stop() can return to it.
        prevSlot = player.method_31548().method_67532();
        // Set before start() so that, if start fails, stop() still runs its release-and-cooldown
        // branch.
        eating = true;
        if (!start(mc, slot)) stop(mc);
    }

    private boolean wanted(class_746 player) {
        // Example: with Health at 6, a full food bar but 5.5 health still returns true; with
        // Health at 0 the health test is skipped.
        return player.method_7344().method_7586() <= hunger.getInt()
            || health.getInt() > 0 && player.method_6032() <= health.get();
    }

    /** Hotbar slot to eat from, or -1 if none fits. */
    private int choose(class_746 player) {
        // Index i of the array mirrors hotbar slot i and stays null where the stack lacks the
        // field_50075 component, so the returned index is the slot to select.
        FoodChooser.Food[] foods = new FoodChooser.Food[9];
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            class_4174 food = stack.method_58694(class_9334.field_50075);
            if (food != null) {
                foods[i] = new FoodChooser.Food(class_7923.field_41178.method_10221(stack.method_7909()).toString(),
                    food.comp_2491(), food.comp_2492(), food.comp_2493());
            }
        }
        // The third argument is the negation of method_7587 on the player's hunger data.
        return FoodChooser.choose(foods, gapples.get(), !player.method_7344().method_7587());
    }

    /** Returns false if the item refused to be used (the caller must bail out). */
    private boolean start(class_310 mc, int slot) {
        class_746 player = mc.field_1724;
        // eatSlot is what later ticks compare the current selection against.
        player.method_31548().method_61496(slot);
        eatSlot = slot;
        mc.field_1761.method_2919(player, class_1268.field_5808);
        // If the use call didn't leave the player using the item, the caller runs stop().
        if (!player.method_6115()) return false;
        hold(mc);
        return true;
    }

    private void hold(class_310 mc) {
        // Called every tick while eating: each call presses the use key again and sets the
        // right-click delay to 4 through the accessor.
        mc.field_1690.field_1904.method_23481(true);
        ((MinecraftAccessor) mc).h4rtclient$setRightClickDelay(4);
    }

    private void stop(class_310 mc) {
        if (eating) {
            mc.field_1690.field_1904.method_23481(false);
            // Switches back only while the food slot is still selected, so a manual slot change by
            // the player is left alone.
            if (mc.field_1724 != null && mc.field_1724.method_31548().method_67532() == eatSlot) {
                mc.field_1724.method_31548().method_61496(prevSlot);
            }
            // 20-tick cooldown before onTick may begin another meal.
            wait = 20;
        }
        eating = false;
    }
}
