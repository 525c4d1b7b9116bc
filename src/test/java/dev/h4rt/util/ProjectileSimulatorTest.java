/*
 * Runs ProjectileSimulator on the stubbed client. Each set call starts a fresh path from a held
 * item or from an entity in flight. Each tick advances the path one step and returns a Step whose
 * stop flag and hits end the path. The tests pin speeds, gravity, drag, shooter motion, what is
 * struck and the enchantment lookup.
 */
package dev.h4rt.util;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.util.ProjectileSimulator.Step;

import java.util.UUID;

import net.minecraft.*;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProjectileSimulatorTest {
    static class Zombie extends class_1308 {}

    private static final class_2960 ID = class_2960.method_60656("item");

    private final ProjectileSimulator sim = new ProjectileSimulator();
    private class_638 world;
    private class_746 me;

    @BeforeEach
    void world() {
        // set gets no world, so the new world goes into field_1687 of the object method_1551
        // returns, and the simulator finds its blocks and entities there.
        world = class_310.method_1551().field_1687 = new class_638();
        world.entities.add(me = new class_746(new GameProfile(UUID.randomUUID(), "Me")));
    }

    private boolean hold(class_1792 item, boolean accurate) {
        return sim.set(me, new class_1799(item, 1), 0, accurate, 1f);
    }

    /**
     * The 1e-6 tolerance exposes the order of drag and gravity: applying gravity first would leave
     * y off by 3e-4.
     */
    private void near(double x, double y, double z) {
        class_243 v = sim.posVec();
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.field_1352, v.field_1351, v.field_1350}, 1e-6);
    }

    @Test
    void eachKindFliesWithItsSpeedGravityAndDrag() {
        assertFalse(hold(new class_1792(ID), false));
        assertTrue(hold(new class_1823(ID), false));
        near(0, 1.52, 0);
        sim.tick();
        sim.tick();
        // Each tick moves by the velocity, then multiplies it by 0.99 and takes 0.03 off y. Tick
        // one reaches z 1.5; tick two adds 1.485 and drops 0.03.
        near(0, 1.52 - 0.03, 1.5 + 1.5 * 0.99);
        hold(new class_1753(ID), false);
        sim.tick();
        sim.tick();
        near(0, 1.52 - 0.05, 3 + 3 * 0.99);
        hold(new class_1779(ID), false);
        sim.tick();
        sim.tick();
        // The level aim gets sin 20° added to its y and is scaled to length 0.7; gravity for this
        // kind is 0.07.
        double ahead = 0.7 / Math.hypot(1, Math.sin(Math.toRadians(20))), up = ahead * Math.sin(Math.toRadians(20));
        near(0, 1.52 + up + up * 0.99 - 0.07, ahead * 1.99);
        // Accurate adds the shooter's motion (vertical only while airborne).
        me.velocity = new class_243(1, 0.5, 0);
        me.onGround = true;
        hold(new class_1823(ID), true);
        sim.tick();
        near(1, 1.52, 1.5);
        // In flight: a trident falls by 0.05.
        class_1685 trident = new class_1685();
        trident.velocity = new class_243(0, 0, 2);
        trident.owner = me;
        assertTrue(sim.set(trident));
        sim.tick();
        sim.tick();
        near(0, -0.05, 2 + 1.98);
    }

    @Test
    void firstBlockEndsThePathAndLivingEntitiesAreHit() {
        world.blocks.put(new class_2338(0, 1, 5), class_2246.field_10340.method_9564());
        class_1823 snowball = new class_1823(ID);
        hold(snowball, false);
        Step s;
        int ticks = 0;
        while (!(s = sim.tick()).stop()) ticks++;
        assertEquals(3, ticks);
        class_3965 hit = assertInstanceOf(class_3965.class, s.hits()[0]);
        assertEquals(class_2350.field_11043, hit.method_17780());
        assertEquals(5, hit.method_17784().field_1350, 1e-9);
        // A mob is hit before the wall; the shooter and the dead never are.
        Zombie dead = new Zombie(), zombie = new Zombie();
        dead.z = 2;
        dead.alive = false;
        zombie.z = 3;
        world.entities.add(dead);
        world.entities.add(zombie);
        hold(snowball, false);
        sim.tick();
        s = sim.tick();
        assertTrue(s.stop());
        assertSame(zombie, assertInstanceOf(class_3966.class, s.hits()[0]).method_17782());
        // Tick two crosses z from 1.5 to 2.985. The hit lands at 2.4, 0.6 short of the zombie's z,
        // so the wall at 5 is never reached.
        assertEquals(3 - 0.3 - 0.3, s.hits()[0].method_17784().field_1350, 1e-6);
    }

    @Test
    void enchantLevelReadsTheStacksEnchantments() {
        class_1799 crossbow = new class_1799(new class_1764(ID), 1);
        assertEquals(0, ProjectileSimulator.enchantLevel(crossbow, class_1893.field_9108));
        // Each holder is a new object, so the lookup has to match the key it wraps, and it must
        // not return the level 3 entry.
        crossbow.enchantments.levels.put(new class_6880.class_6883<>(class_1893.field_9119, new class_1887()), 3);
        crossbow.enchantments.levels.put(new class_6880.class_6883<>(class_1893.field_9108, new class_1887()), 1);
        assertEquals(1, ProjectileSimulator.enchantLevel(crossbow, class_1893.field_9108));
    }
}
