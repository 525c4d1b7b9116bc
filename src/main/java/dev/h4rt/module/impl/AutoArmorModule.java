/*
 * Each action walks the four slots in SLOTS, finds the highest-scoring fitting, uncursed stack
 * among the 36 inventory stacks, and asks ArmorScorer.shouldSwap whether it beats what is worn.
 * The first slot that wins gets one equip through container clicks and the tick ends, so at most
 * one piece moves per action. timer and lastSwap are the only state kept between ticks. timer
 * spaces actions by the Delay setting. lastSwap remembers the previous attempt, so a swap that
 * comes back unchanged triggers a long back-off instead of a click loop.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.ArmorScorer;
import dev.h4rt.util.InventoryHelper;
import dev.h4rt.util.ProjectileSimulator;

import net.minecraft.class_10185;
import net.minecraft.class_1304;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2815;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_490;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_746;
import net.minecraft.class_9285;
import net.minecraft.class_9334;
import net.minecraft.class_9701;

/**
 * Keeps the best armor worn: scans the inventory for a piece scoring above
 * what's equipped and swaps it on, one piece per delay.
 */
public class AutoArmorModule extends dev.h4rt.module.Module {

    /**
     * Order sets priority: only the first entry needing a swap is handled on a given action, and
     * equip derives the screen slot from each entry's method_5927 value.
     */
    private static final class_1304[] SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    };
    /**
     * Ticks to wait after the same swap key comes up twice in a row, far longer than the 3 to 20
     * tick Delay range.
     */
    private static final int BACKOFF_TICKS = 100;

    public final SliderSetting delay = addSetting(new SliderSetting("Delay",
        "Ticks between equipping pieces",
        4, 3, 20, 1, "t"));
    public final BooleanSetting onlyStill = addSetting(new BooleanSetting("Only Still",
        "Only while you aren't moving", true));
    public final BooleanSetting keepElytra = addSetting(new BooleanSetting("Keep Elytra",
        "Never swap a worn elytra for a chestplate", true));

    /**
     * Ticks left before the next action; onTick only decrements it and returns while it is
     * positive.
     */
    private int timer;
    /** Last attempted swap (slot id * 64 + inventory index); seeing it again means it didn't stick. */
    private int lastSwap = -1;

    public AutoArmorModule() {
        super("AutoArmor", "Equips better armor from your inventory", Category.COMBAT);
    }

    @Override
    protected void onEnable() {
        // Both are reset so that a swap attempted before disabling isn't counted as a repeat once
        // the module is re-enabled.
        timer = 0;
        lastSwap = -1;
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // The countdown runs before the null checks, so it keeps draining even outside a world.
        if (timer > 0) {
            timer--;
            return;
        }
        if (player == null || mc.field_1761 == null || mc.method_1562() == null) return;
        // Acts only with no screen or the class_490 screen, with the player's own container active
        // and an empty cursor stack, because equip clicks slots of that container by its sync id
        // and its three-click path starts by picking up.
        if ((mc.field_1755 != null && !(mc.field_1755 instanceof class_490))
            || player.field_7512 != player.field_7498
            || !player.field_7498.method_34255().method_7960()) {
            return;
        }
        // With Only Still on, skips while the movement-input value differs from
        // class_10185.field_54098 or method_6128 is true.
        if (onlyStill.get() && (!player.field_3913.field_54155.equals(class_10185.field_54098) || player.method_6128())) {
            return;
        }

        for (class_1304 slot : SLOTS) {
            int best = -1;
            // bestScore starts at 0, but the best < 0 test admits the first candidate whatever its
            // score. Later candidates must score strictly higher, so the lowest index wins ties.
            double bestScore = 0;
            for (int i = 0; i < 36; i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (!fits(stack, slot) || cursed(stack)) continue;
                double score = score(stack, slot);
                if (best < 0 || score > bestScore) {
                    best = i;
                    bestScore = score;
                }
            }

            class_1799 worn = player.method_6118(slot);
            // An empty worn slot is passed as score -1. shouldSwap also gets whether the worn
            // stack has the field_54197 component, whether it is cursed, the Keep Elytra flag, and
            // whether method_6128 is true or method_24828 false.
            if (best < 0 || !ArmorScorer.shouldSwap(
                worn.method_7960() ? -1 : score(worn, slot),
                worn.method_57826(class_9334.field_54197),
                cursed(worn), bestScore,
                keepElytra.get(),
                player.method_6128() || !player.method_24828())) {
                continue;
            }

            // best is below 36, so multiplying the slot id by 64 keeps keys distinct: slot id 2
            // with inventory index 5 gives 133, and no other pair maps there.
            int key = slot.method_5927() * 64 + best;
            // The same pair chosen again right after its own attempt means the clicks didn't take
            // effect. lastSwap is cleared so the next try after the back-off counts as fresh, and
            // no click is sent now.
            if (key == lastSwap) {
                lastSwap = -1;
                timer = BACKOFF_TICKS;
            } else {
                lastSwap = key;
                // With Delay 4 this sets 3: the next three ticks only count down and the fourth
                // acts.
                timer = delay.getInt() - 1;
                equip(mc, player, slot, best, worn.method_7960());
            }
            // One slot per action, whether it clicked or backed off.
            return;
        }
        // Nothing needed a swap, so forget the last attempt; a later swap of the same pair is then
        // treated as new.
        lastSwap = -1;
    }

    private static boolean fits(class_1799 stack, class_1304 slot) {
        // The default arm covers the last entry of SLOTS, so any slot other than the first three
        // is matched against that tag.
        class_6862<class_1792> tag = switch (slot) {
            case field_6169 -> class_3489.field_48297;
            case field_6174 -> class_3489.field_48296;
            case field_6172 -> class_3489.field_48295;
            default -> class_3489.field_48294;
        };
        return stack.method_31573(tag);
    }

    private static boolean cursed(class_1799 stack) {
        // Cursed stacks are skipped as candidates in onTick, and for the worn piece the result is
        // handed to shouldSwap.
        return class_1890.method_60142(stack, class_9701.field_51656);
    }

    private static double score(class_1799 stack, class_1304 slot) {
        // Stacks without the field_49636 component fall back to class_9285.field_49326, and each
        // attribute is read for this slot only, with 0 as the base.
        class_9285 mods = stack.method_58695(class_9334.field_49636, class_9285.field_49326);
        // ArmorScorer receives two attribute values and four enchantment levels, the fourth
        // argument being the sum of three separate levels.
        return ArmorScorer.score(
            mods.method_57481(class_5134.field_23724, 0, slot),
            mods.method_57481(class_5134.field_23725, 0, slot),
            ProjectileSimulator.enchantLevel(stack, class_1893.field_9111),
            ProjectileSimulator.enchantLevel(stack, class_1893.field_9107)
                + ProjectileSimulator.enchantLevel(stack, class_1893.field_9095)
                + ProjectileSimulator.enchantLevel(stack, class_1893.field_9096),
            ProjectileSimulator.enchantLevel(stack, class_1893.field_9119),
            ProjectileSimulator.enchantLevel(stack, class_1893.field_9101));
    }

    private static void equip(class_310 mc, class_746 player,
                              class_1304 slot, int from, boolean intoEmpty) {
        // The player's own container sync id; onTick has already checked that this container is
        // the active one.
        int syncId = player.field_7498.field_7763;
        // InventoryHelper converts the inventory index to this container's screen slot numbering.
        int src = InventoryHelper.toScreenSlot(from);
        if (intoEmpty) {
            // An empty target slot needs only one click with the field_7794 action on the spare.
            mc.field_1761.method_2906(syncId, src, 0, class_1713.field_7794, player);
        } else {
            // Pick up the spare, swap it with the worn piece in its armor slot,
            // then put the old piece down where the spare was.
            mc.field_1761.method_2906(syncId, src, 0, class_1713.field_7790, player);
            // The armor slot's screen index is 8 minus the slot id, so id 3 maps to 5 and id 0 to
            // 8.
            mc.field_1761.method_2906(syncId, 8 - slot.method_5927(), 0, class_1713.field_7790, player);
            mc.field_1761.method_2906(syncId, src, 0, class_1713.field_7790, player);
        }
        // With no screen open, tell the server the inventory was closed.
        if (mc.field_1755 == null) {
            mc.method_1562().method_52787(new class_2815(syncId));
        }
    }
}
