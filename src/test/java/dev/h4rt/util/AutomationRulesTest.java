package dev.h4rt.util;

import static org.junit.jupiter.api.Assertions.*;

import dev.h4rt.util.FoodChooser.Food;
import dev.h4rt.util.PerformanceBudget.Level;
import dev.h4rt.util.PerformanceBudget.Plan;
import org.junit.jupiter.api.Test;

class AutomationRulesTest {

    @Test
    void armorScoreAndSwapRules() {
        double iron = ArmorScorer.score(6, 0, 4, 0, 3, 1);
        double diamond = ArmorScorer.score(8, 2, 0, 0, 0, 0);
        assertTrue(diamond > iron, "armor points outweigh enchantments");
        assertTrue(ArmorScorer.score(8, 3, 0, 0, 0, 0) > diamond, "toughness breaks an armor tie");
        assertTrue(ArmorScorer.score(8, 2, 1, 0, 0, 0) > ArmorScorer.score(8, 2, 0, 0, 3, 1));
        assertTrue(ArmorScorer.shouldSwap(-1, false, false, 0, true, true), "an empty slot takes any piece");
        assertFalse(ArmorScorer.shouldSwap(diamond, false, false, diamond, true, false), "a tie keeps the worn piece");
        assertFalse(ArmorScorer.shouldSwap(iron, false, true, diamond, false, false), "a cursed piece stays on");
        assertFalse(ArmorScorer.shouldSwap(0, true, false, diamond, true, false), "Keep Elytra");
        assertFalse(ArmorScorer.shouldSwap(0, true, false, diamond, false, true), "no elytra swap in the air");
        assertTrue(ArmorScorer.shouldSwap(0, true, false, diamond, false, false));
    }

    @Test
    void inventoryIndexToScreenSlot() {
        assertEquals(44, InventoryHelper.toScreenSlot(8));
        assertEquals(9, InventoryHelper.toScreenSlot(9));
    }

    @Test
    void foodChoice() {
        Food bread = new Food("minecraft:bread", 5, 6f, false);
        Food steak = new Food("minecraft:cooked_beef", 8, 12.8f, false);
        Food gapple = new Food("minecraft:enchanted_golden_apple", 4, 9.6f, true);
        Food chorus = new Food("minecraft:chorus_fruit", 4, 2.4f, true);
        Food[] bar = {null, bread, gapple, steak, bread, null, null, null, chorus};
        assertEquals(3, FoodChooser.choose(bar, false, false));
        assertEquals(1, FoodChooser.choose(new Food[] {null, bread, bread}, false, false), "lower slot on a tie");
        assertEquals(8, FoodChooser.choose(bar, false, true), "full bar: only always-edible food, no gapples");
        assertEquals(2, FoodChooser.choose(bar, true, true));
        assertEquals(-1, FoodChooser.choose(new Food[] {null, bread}, true, true));
        assertEquals(-1, FoodChooser.choose(new Food[9], true, false));
    }

    @Test
    void toolChoice() {
        float[] speeds = {1, 8, 12, 18, 1, 1, 1, 1, 8};
        int[] uses = {-1, 50, -1, 10, -1, -1, -1, -1, 200};
        assertEquals(3, ToolChooser.choose(speeds, uses, 0, 9));
        assertEquals(2, ToolChooser.choose(speeds, uses, 0, 10), "10 uses left or fewer is skipped");
        assertEquals(2, ToolChooser.choose(speeds, uses, 3, 100), "undamageable tools are never skipped");
        int[] worn = {-1, 50, 0, 10, -1, -1, -1, -1, 200};
        assertEquals(8, ToolChooser.choose(speeds, worn, 8, 20), "the current slot wins a tie");
        assertEquals(1, ToolChooser.choose(speeds, worn, 4, 20), "else the lower slot");
        assertEquals(5, ToolChooser.choose(speeds, new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1}, 5, 10), "nothing usable: keep");
    }

    @Test
    void performancePlans() {
        Plan light = PerformanceBudget.plan(Level.LIGHT, 16, 4, 1.5);
        Plan balanced = PerformanceBudget.plan(Level.BALANCED, 16, 4, 1.5);
        Plan aggressive = PerformanceBudget.plan(Level.AGGRESSIVE, 16, 4, 1.5);
        assertTrue(light.viewDistance() > balanced.viewDistance() && balanced.viewDistance() > aggressive.viewDistance());
        assertTrue(light.mipmapLevels() > balanced.mipmapLevels() && balanced.mipmapLevels() > aggressive.mipmapLevels());
        assertTrue(light.entityDistanceScaling() > aggressive.entityDistanceScaling());
        assertTrue(light.clouds() > aggressive.clouds() && light.particles() < aggressive.particles());
        assertFalse(aggressive.smoothLighting() || aggressive.entityShadows());
        Plan low = PerformanceBudget.plan(Level.LIGHT, 4, 0, 0.5);
        assertEquals(4, low.viewDistance(), "never raised above the player's value");
        assertEquals(0, low.mipmapLevels());
        assertEquals(0.5, low.entityDistanceScaling());
    }

    @Test
    void relogTriggerFiresOncePerTrip() {
        RelogTrigger t = new RelogTrigger();
        assertFalse(t.update(-10, -2, 0, 60_000, 20_000), "starts disarmed");
        assertFalse(t.update(-1, -2, 0, 60_000, 20_000), "1 block above does not re-arm");
        assertFalse(t.update(-3, -2, 0, 60_000, 20_000));
        assertFalse(t.update(0, -2, 0, 60_000, 20_000), "2 blocks above re-arms");
        assertTrue(t.update(-3, -2, 1_000, 60_000, 20_000));
        assertFalse(t.update(-3, -2, 1_050, 60_000, 20_000), "once per trip down");
        t.update(5, -2, 2_000, 60_000, 20_000);
        assertFalse(t.update(-3, -2, 30_000, 60_000, 20_000), "cooldown");
        assertTrue(t.update(-3, -2, 61_000, 60_000, 20_000), "still armed after the cooldown");
        t.rearm();
        t.combat(61_500);
        assertTrue(t.inCombat(81_000, 20_000));
        assertFalse(t.update(-3, -2, 81_000, 60_000, 20_000), "combat wait");
        assertTrue(t.update(-3, -2, 81_500, 60_000, 20_000), "a cancelled fire starts no cooldown");
    }

    @Test
    void reconnectPolicyBacksOff() {
        ReconnectPolicy p = new ReconnectPolicy();
        assertEquals(-1, p.remainingMs(0));
        assertFalse(p.due(0));
        for (int tries = 0; tries < 3; tries++) {
            p.arm(0, 5_000);
            assertFalse(p.due(4_999));
            assertEquals(1, p.remainingMs(4_999));
            assertTrue(p.due(5_000));
            assertFalse(p.due(6_000), "fires once per arm");
            p.attempt();
        }
        p.arm(0, 5_000);
        assertEquals(10_000, p.remainingMs(0), "doubles after 3 failed tries");
        p.attempt();
        p.arm(0, 5_000);
        assertEquals(20_000, p.remainingMs(0));
        for (int i = 0; i < 20; i++) p.attempt();
        p.arm(0, 5_000);
        assertEquals(300_000, p.remainingMs(0), "at most 5 minutes");
        p.cancel();
        assertFalse(p.armed() || p.due(1_000_000));
        p.arm(0, 5_000);
        p.joined(1);
        assertFalse(p.armed());
        p.arm(0, 5_000);
        assertEquals(5_000, p.remainingMs(0), "a join ends the streak");
    }
}
