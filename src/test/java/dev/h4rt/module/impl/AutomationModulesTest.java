/*
 * Tests each automation module by calling the methods its hooks call. Before each test a fresh
 * world, player, interaction manager, options and network handler are installed; after it every
 * module is disabled and the screen cleared. Modules that depend on time are advanced by raising
 * class_156.offset instead of sleeping. Clicks, sent packets, screens and toasts are read back
 * from recording fields, so each assertion pins an exact effect.
 */
package dev.h4rt.module.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.module.ModuleManager;
import io.netty.handler.codec.DecoderException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Each automation module through its own methods (what its hook calls) against the stand-in world. */
class AutomationModulesTest {
    static ModuleManager m;
    static final class_310 mc = class_310.method_1551();
    static final class_639 ADDR = new class_639("donutsmp.net", 25565);
    class_746 me;

    @BeforeAll
    static void start(@TempDir Path dir) {
        System.setProperty("fabric.configDir", dir.toString());
        new H4rtClient().onInitializeClient();
        m = H4rtClient.modules();
    }

    @BeforeEach
    void world() {
        mc.field_1687 = new class_638();
        mc.field_1724 = me = new class_746(new GameProfile(UUID.randomUUID(), "Me"));
        mc.field_1761 = new class_636();
        mc.field_1690 = new class_315();
        mc.networkHandler = new class_634();
    }

    @AfterEach
    void leave() {
        m.all().forEach(x -> x.setEnabled(false));
        mc.field_1755 = null;
    }

    static class_1799 stack(String id) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(id)), 1);
    }

    /**
     * Tags the stack with field_48297 and gives it an attribute map where field_23724 has the
     * armour value passed in.
     */
    static class_1799 helmet(String id, double armor) {
        class_1799 s = stack(id);
        s.item.tags.add(class_3489.field_48297);
        return s.set(class_9334.field_49636, new class_9285(Map.of(class_5134.field_23724, armor)));
    }

    static List<String> toasts() {
        return H4rtClient.notifications().active(System.currentTimeMillis()).stream().map(t -> t.text()).toList();
    }

    @Test
    void autoArmorEquipsTheBestPieceAndBacksOffWhenItDoesNotStick() {
        // Leather in slot 3 has 1 and iron in slot 12 has 2, so iron is picked.
        me.inventory.stacks[3] = helmet("leather_helmet", 1);
        me.inventory.stacks[12] = helmet("iron_helmet", 2);
        m.autoArmor.setEnabled(true);
        // The test world never moves the helmet, yet five ticks give only one click and one
        // packet, so the module does not repeat the swap every tick.
        for (int tick = 0; tick < 5; tick++) m.autoArmor.onTick();
        assertEquals(List.of(new class_636.Click(0, 12, 0, class_1713.field_7794)), mc.field_1761.clicks);
        assertEquals(List.of(new class_2815(0)), mc.networkHandler.sent);
    }

    @Test
    void autoEatEatsTheBestFoodThenGoesBack() {
        // Food level 10 makes the player eat. Beef (8, 12.8) beats bread (5, 6), so slot 5 is
        // selected, the use key is held and field_1752 becomes 4.
        me.hunger.foodLevel = 10;
        me.inventory.stacks[2] = stack("bread").set(class_9334.field_50075, new class_4174(5, 6f, false));
        me.inventory.stacks[5] = stack("cooked_beef").set(class_9334.field_50075, new class_4174(8, 12.8f, false));
        m.autoEat.setEnabled(true);
        m.autoEat.onTick();
        assertEquals(5, me.inventory.selected);
        assertTrue(mc.field_1690.field_1904.method_1434());
        assertEquals(4, mc.field_1752);
        // Once eating has stopped and food is full, the next tick returns to slot 0 and releases
        // the key.
        me.usingItem = false;
        me.hunger.foodLevel = 20;
        m.autoEat.onTick();
        assertEquals(0, me.inventory.selected);
        assertFalse(mc.field_1690.field_1904.method_1434());
    }

    @Test
    void autoToolHoldsTheFastestUsableToolWhileMining() {
        class_2338 pos = new class_2338(0, 60, 0);
        class_2680 stone = new class_2680(class_2246.field_10340);
        stone.toolRequired = true;
        mc.field_1687.blocks.put(pos, stone);
        // The iron pickaxe in slot 4 has speed 6. The diamond in slot 6 is faster at 8 but has 95
        // of 100 damage, so it is skipped and slot 4 is chosen.
        for (int slot : new int[] {4, 6}) {
            class_1799 pick = me.inventory.stacks[slot] = stack(slot == 4 ? "iron_pickaxe" : "diamond_pickaxe");
            pick.miningSpeed = slot + 2;
            pick.suitable = true;
            pick.maxDamage = 100;
            pick.damage = slot == 6 ? 95 : 0;
        }
        mc.field_1690.field_1886.pressed = true;
        m.autoTool.setEnabled(true);
        assertTrue(m.autoTool.onStartBreaking(pos));
        assertEquals(4, me.inventory.selected, "the worn diamond pickaxe is skipped");
        mc.field_1690.field_1886.pressed = false;
        // With the attack key released, the next tick puts back the original slot 0.
        m.autoTool.onTick();
        assertEquals(0, me.inventory.selected);
    }

    @Test
    void autoRespawnWaitsOutTheDelayOncePerDeathScreen() {
        // With a 0.5 delay, ten ticks are not enough and the eleventh requests the respawn. A
        // further tick on the same death screen does not request again.
        m.autoRespawn.delay.set(0.5);
        mc.field_1755 = new class_418();
        for (int tick = 0; tick < 10; tick++) m.autoRespawn.onTick();
        assertFalse(me.respawnRequested);
        m.autoRespawn.onTick();
        assertTrue(me.respawnRequested);
        me.respawnRequested = false;
        m.autoRespawn.onTick();
        assertFalse(me.respawnRequested);
    }

    @Test
    void performanceCutsByLevelAndRestores() {
        class_315 o = mc.field_1690;
        // Starts at view distance 16. Aggressive cuts it to 5 and Light to 12, and disabling
        // restores the starting values.
        o.viewDistance.value = 16;
        m.performance.level.set("Aggressive");
        m.performance.setEnabled(true);
        assertEquals(List.of(5, 0, 0.5, class_4066.field_18199, class_4063.field_18162, false, false, false),
            List.of(o.viewDistance.value, o.mipmapLevels.value, o.entityDistanceScaling.value, o.particles.value,
                o.cloudRenderMode.value, o.entityShadows.value, o.ao.value, o.bobView.value));
        m.performance.level.set("Light");
        m.performance.onTick();
        assertEquals(12, o.viewDistance.value);
        assertEquals(class_4063.field_18163, o.cloudRenderMode.value);
        m.performance.setEnabled(false);
        assertEquals(List.of(16, 4, 1.0, class_4066.field_18197, class_4063.field_18164, true, true, true),
            List.of(o.viewDistance.value, o.mipmapLevels.value, o.entityDistanceScaling.value, o.particles.value,
                o.cloudRenderMode.value, o.entityShadows.value, o.ao.value, o.bobView.value));
    }

    @Test
    void toolSizeScalesHeldToolsOnly() {
        m.toolSize.size.set(0.5);
        class_1799 sword = stack("iron_sword");
        // Marking the sword with field_50077 makes it scale to 0.5, while the stick keeps a scale
        // of 1.
        sword.components.put(class_9334.field_50077, true);
        class_4587 tool = new class_4587(), stick = new class_4587();
        m.toolSize.apply(me, sword, class_811.field_4322, tool);
        m.toolSize.apply(me, stack("stick"), class_811.field_4322, stick);
        assertEquals(0.5f, tool.stack.peek().m00());
        assertEquals(1f, stick.stack.peek().m00());
    }

    @Test
    void antiPacketKickReportsTheDroppedPacket() {
        // The toast appears only after runTasks drains the work queued by report.
        m.antiPacketKick.report(new DecoderException("bad packet id"));
        mc.runTasks();
        assertTrue(toasts().contains("Anti Packet Kick: dropped a bad packet"));
    }

    @Test
    void relogBypassLeavesBelowTriggerYAndRejoins() {
        // A remembered address is needed for the rejoin. The player is first above the trigger at
        // y 5, then drops to y -10 with 21 s passing.
        m.autoReconnect.remember(ADDR, new class_642("donutsmp.net"));
        me.field_6012 = 40;
        me.y = 5;
        m.relogBypass.setEnabled(true);
        m.relogBypass.onTick();
        me.y = -10;
        class_156.offset += 21_000;
        // An attack restarts the wait. After another 21 s the toast shows, after 1.1 s more the
        // world is left, the next tick shows class_500, and after 3.1 s class_412 connects to
        // ADDR.
        m.relogBypass.onAttack();
        m.relogBypass.onTick();
        assertFalse(toasts().contains("Relog Bypass: rejoining to reload chunks"), "an attack holds it off");
        class_156.offset += 21_000;
        m.relogBypass.onTick();
        assertTrue(toasts().contains("Relog Bypass: rejoining to reload chunks"));
        class_156.offset += 1_100;
        m.relogBypass.onTick();
        assertNull(mc.field_1687);
        m.relogBypass.onTick();
        assertInstanceOf(class_500.class, mc.field_1755, "Rejoin Delay");
        class_156.offset += 3_100;
        m.relogBypass.onTick();
        assertEquals(ADDR, ((class_412) mc.field_1755).address);
    }

    @Test
    void autoReconnectButtonCountsDownOrReconnectsOnClick() {
        m.autoReconnect.remember(ADDR, new class_642("donutsmp.net"));
        m.autoReconnect.setEnabled(true);
        // The countdown starts at 5 s, shows 3 s after 2 s, and after 3 s more it reconnects to
        // ADDR.
        mc.method_1507(new class_419(class_2561.method_43470("Disconnected")));
        class_4185 button = (class_4185) mc.field_1755.children.get(0);
        assertEquals("Reconnect (5s)", button.method_25369().getString());
        class_156.offset += 2_000;
        mc.tick();
        assertEquals("Reconnect (3s)", button.method_25369().getString());
        class_156.offset += 3_000;
        mc.tick();
        assertEquals(ADDR, ((class_412) mc.field_1755).address);

        // With auto off, the button shows plain "Reconnect" and connects only when pressed through
        // method_25306.
        m.autoReconnect.auto.set(false);
        mc.method_1507(new class_419(class_2561.method_43470("Disconnected")));
        button = (class_4185) mc.field_1755.children.get(0);
        mc.tick();
        assertEquals("Reconnect", button.method_25369().getString());
        button.method_25306();
        assertInstanceOf(class_412.class, mc.field_1755);
    }
}
