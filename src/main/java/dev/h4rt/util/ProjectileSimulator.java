/*
 * Predicts a projectile's path by stepping it one tick at a time. One of the two set methods must
 * run first. The shooter form derives speed, gravity and launch angle from the held item; the
 * other copies an airborne projectile's position and velocity. Both finish in start, which records
 * what to ignore and takes the client world. Each tick call sweeps that tick's move against
 * non-air blocks and living entities, keeps the earliest entry, and either reports it without
 * moving or advances and applies drag then gravity.
 */
package dev.h4rt.util;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1683;
import net.minecraft.class_1686;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1776;
import net.minecraft.class_1777;
import net.minecraft.class_1779;
import net.minecraft.class_1785;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1823;
import net.minecraft.class_1828;
import net.minecraft.class_1835;
import net.minecraft.class_1887;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_9304;

/**
 * Steps a projectile through the current world one tick at a time, the way the game moves it:
 * position plus velocity, then drag, then the projectile kind's gravity. Blocks count as full
 * cubes; the first block or living entity in the way ends the path.
 */
public class ProjectileSimulator {

    /** What one tick ran into, nearest first, and whether the path ends here. */
    public record Step(class_239[] hits, boolean stop) {}

    /**
     * Shared empty result; its hits array is also reused for the below-world stop.
     */
    private static final Step NONE = new Step(new class_239[0], false);

    private class_638 world;
    /**
     * Both are excluded from entity hits: the shooter, and, when continuing an airborne
     * projectile, the projectile itself.
     */
    private class_1297 owner, self;
    private class_243 pos, vel;
    /**
     * drag multiplies the velocity each tick, then gravity is subtracted from its vertical part.
     */
    private double gravity, drag;
    /** Axis (0 x, 1 y, 2 z) through which the last {@link #enter} went in. */
    private int face;

    /** Level of the enchantment {@code key} on {@code stack}, 0 when it has none. */
    public static int enchantLevel(class_1799 stack, class_5321<class_1887> key) {
        // Walks the enchantment entries on the stack and returns the level of the first one
        // matching key.
        class_9304 e = stack.method_58657();
        for (class_6880<class_1887> h : e.method_57534()) if (h.method_40225(key)) return e.method_57536(h);
        return 0;
    }

    /**
     * Aims {@code held} as {@code shooter} would throw or fire it now, turned by {@code yawOffset}.
     * False when it isn't a projectile item.
     */
    public boolean set(class_1657 shooter, class_1799 held, double yawOffset, boolean accurate, float tickDelta) {
        class_1792 item = held.method_7909();
        double speed, roll = 0;
        // Default gravity; the kinds below that fall at 0.03 or 0.07 override it.
        gravity = 0.05;
        if (item instanceof class_1753) {
            // Full draw unless the bow is being drawn right now.
            float f = shooter.method_6115() && shooter.method_6030() == held ? shooter.method_6048() / 20f : 1f;
            // f is the draw time in seconds. (f² + 2f) / 3 reaches 1 at f = 1, so a second or more
            // fires at speed 3, while half a second gives (0.25 + 1) / 3 ≈ 0.42, which is speed
            // 1.25.
            speed = 3 * Math.min(1, (f * f + f * 2) / 3);
        } else if (item instanceof class_1764) speed = 3.15;
        else if (item instanceof class_1835) speed = 2.5;
        else if (item instanceof class_1823 || item instanceof class_1776 || item instanceof class_1777) {
            speed = 1.5;
            gravity = 0.03;
        } else if (item instanceof class_1828 || item instanceof class_1785) {
            speed = 0.5;
            // roll lifts the aim by 20 degrees in the vertical component only, before the vector
            // is normalised.
            roll = -20;
        } else if (item instanceof class_1779) {
            speed = 0.7;
            roll = -20;
            gravity = 0.07;
        } else return false;
        // Yaw and pitch are converted to radians; yawOffset is added after the conversion, so it
        // must already be in radians.
        double r = Math.PI / 180, yaw = shooter.method_36454() * r + yawOffset, pitch = shooter.method_36455() * r;
        // Direction from yaw and pitch, normalised and then scaled, so its length is the launch
        // speed per tick.
        vel = new class_243(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch + roll * r), Math.cos(yaw) * Math.cos(pitch))
            .method_1029().method_1021(speed);
        // With accurate on, the shooter's own motion is added, the vertical part only while
        // method_24828 is false.
        if (accurate) {
            class_243 m = shooter.method_18798();
            vel = vel.method_1031(m.field_1352, shooter.method_24828() ? 0 : m.field_1351, m.field_1350);
        }
        // The start is interpolated by tickDelta between the previous and current positions, then
        // raised by method_5751 minus 0.1.
        pos = new class_243(class_3532.method_16436(tickDelta, shooter.field_6038, shooter.method_23317()),
            class_3532.method_16436(tickDelta, shooter.field_5971, shooter.method_23318()) + shooter.method_5751() - 0.1,
            class_3532.method_16436(tickDelta, shooter.field_5989, shooter.method_23321()));
        // A null self means only the shooter is excluded from entity hits.
        return start(shooter, null);
    }

    /** Continues a projectile already in the air from where it is now. */
    public boolean set(class_1297 projectile) {
        if (!(projectile instanceof class_1676 p)) return false;
        // Gravity by class: 0.07 for class_1683, 0.05 for class_1665 or class_1686, and 0.03 for
        // any other class_1676.
        gravity = p instanceof class_1683 ? 0.07 : p instanceof class_1665 || p instanceof class_1686 ? 0.05 : 0.03;
        pos = new class_243(p.method_23317(), p.method_23318(), p.method_23321());
        vel = p.method_18798();
        // The projectile's method_24921 becomes the owner, and the projectile itself is skipped
        // when checking entity hits.
        return start(p.method_24921(), p);
    }

    private boolean start(class_1297 owner, class_1297 self) {
        this.owner = owner;
        this.self = self;
        // Every kind uses the same drag of 0.99.
        drag = 0.99;
        world = class_310.method_1551().field_1687;
        // False when there is no client world; tick reads world directly, so it relies on this
        // having returned true.
        return world != null;
    }

    public class_243 posVec() {
        return pos;
    }

    /** Moves one tick; a hit leaves the position where it was. */
    public Step tick() {
        // end is the position after a full tick. best starts above 1, so any entry fraction in [0,
        // 1] beats it.
        class_243 end = pos.method_1019(vel);
        double best = 2;
        class_239 hit = null;
        // Visits every block cell in the axis-aligned box spanned by pos and end, so a long move
        // checks the whole box, not only the cells along the line.
        for (int x = floor(pos.field_1352, end.field_1352); x <= Math.floor(Math.max(pos.field_1352, end.field_1352)); x++)
            for (int y = floor(pos.field_1351, end.field_1351); y <= Math.floor(Math.max(pos.field_1351, end.field_1351)); y++)
                for (int z = floor(pos.field_1350, end.field_1350); z <= Math.floor(Math.max(pos.field_1350, end.field_1350)); z++) {
                    class_2338 b = new class_2338(x, y, z);
                    double t;
                    // Air cells are skipped and every other block state is tested as a full unit
                    // cube. A fraction at or beyond the nearest so far is ignored, so the earliest
                    // block wins.
                    if (world.method_8320(b).method_26215() || (t = enter(new class_238(x, y, z, x + 1, y + 1, z + 1))) < 0 || t >= best) continue;
                    best = t;
                    // side() reads the face set by the enter call just above, so no other enter
                    // call may come in between.
                    hit = new class_3965(at(t), side(), b, false);
                }
        // Entities are compared against the same best after the blocks, so an entity wins only if
        // it is entered strictly earlier than the nearest block.
        for (class_1297 e : world.method_18112()) {
            double t;
            // Skips the owner and self, anything not a class_1309, and entities with method_5805
            // false or method_7325 true. Each remaining box is widened by 0.3 before the test.
            if (e == owner || e == self || !(e instanceof class_1309) || !e.method_5805() || e.method_7325()
                || (t = enter(e.method_5829().method_1014(0.3))) < 0 || t >= best) continue;
            best = t;
            hit = new class_3966(e, at(t));
        }
        // Only the earliest hit is returned and pos and vel stay unchanged, so calling tick again
        // finds the same hit.
        if (hit != null) return new Step(new class_239[] {hit}, true);
        pos = end;
        // Velocity for the next tick: a horizontal 3.0 becomes 2.97, and the vertical part loses
        // gravity after the drag.
        vel = vel.method_1021(drag).method_1031(0, -gravity, 0);
        // Falling below method_31607 ends the path with no hits; otherwise NONE tells the caller
        // to keep stepping.
        return pos.field_1351 < world.method_31607() ? new Step(NONE.hits(), true) : NONE;
    }

    private static int floor(double a, double b) {
        // The lowest cell index on an axis is the floor of the smaller coordinate, which also
        // handles moves in the negative direction.
        return (int) Math.floor(Math.min(a, b));
    }

    private class_243 at(double t) {
        // The point reached after fraction t of this tick's velocity.
        return pos.method_1019(vel.method_1021(t));
    }

    private class_2350 side() {
        // The face is chosen by the entry axis and the sign of the velocity along it; a zero
        // component takes the same branch as a negative one.
        double v = face == 0 ? vel.field_1352 : face == 1 ? vel.field_1351 : vel.field_1350;
        return face == 0 ? (v > 0 ? class_2350.field_11039 : class_2350.field_11034)
            : face == 1 ? (v > 0 ? class_2350.field_11033 : class_2350.field_11036)
            : v > 0 ? class_2350.field_11043 : class_2350.field_11035;
    }

    /** Fraction of this tick's move at which it enters {@code b}, or -1 when it misses. */
    private double enter(class_238 b) {
        // Slab test: on each axis, find the fraction range during which the point lies between the
        // box's low and high planes. The box is entered at the latest entry fraction, provided
        // that stays below every exit fraction.
        double[] lo = {b.field_1323, b.field_1322, b.field_1321}, hi = {b.field_1320, b.field_1325, b.field_1324},
            o = {pos.field_1352, pos.field_1351, pos.field_1350}, v = {vel.field_1352, vel.field_1351, vel.field_1350};
        double t0 = 0, t1 = 1;
        // Axis 1 is kept when no entry fraction exceeds 0, as when the move starts inside the box.
        face = 1;
        for (int i = 0; i < 3; i++) {
            if (v[i] == 0) {
                // A zero component never crosses this axis's planes, so the start must already lie
                // between them, edges included.
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
                continue;
            }
            // Example: low plane 5, high plane 6, start 3 and velocity 4 give n = 0.5 and f = 0.75
            // on this axis.
            double n = (lo[i] - o[i]) / v[i], f = (hi[i] - o[i]) / v[i];
            // With a negative velocity the high plane is reached first, so the two fractions are
            // swapped.
            if (n > f) {
                double s = n;
                n = f;
                f = s;
            }
            // The latest entry over all axes is the real entry time, and its axis is the face it
            // comes through.
            if (n > t0) {
                t0 = n;
                face = i;
            }
            // If the earliest exit comes before that entry the slabs never overlap, so the box is
            // missed. Capping t1 at 1 also rejects entries beyond this tick.
            if ((t1 = Math.min(t1, f)) < t0) return -1;
        }
        // Because t0 starts at 0, negative entry times are ignored and a move starting inside the
        // box returns 0.
        return t0;
    }
}
