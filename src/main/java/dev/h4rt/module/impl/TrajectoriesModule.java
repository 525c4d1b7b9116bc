/*
 * Predicts and draws projectile paths each frame by driving one shared ProjectileSimulator. render
 * configures it with set for each player's held item (plus side angles for multishot crossbows) or
 * for each in-flight projectile. trace then ticks it, collecting path points, the last block hit
 * and any entity hits, before drawing lines and boxes. Because sim is a single mutable instance,
 * each trace call must directly follow the successful set it depends on. All drawing is queued
 * through EspBoxRenderer and flushed once at the end of render.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.render.EspBoxRenderer;
import dev.h4rt.render.WorldProjection;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.Colors;
import dev.h4rt.util.ProjectileSimulator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1685;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Draws the {@link ProjectileSimulator simulated} flight path of thrown/fired
 * projectiles, a box at the block they will land on and boxes around entities
 * they would hit.
 *
 * <p>Paths are shown for your own held item, optionally for other players'
 * held items, and optionally for projectiles already in the air. Multishot
 * crossbows also get their two side arrows traced.
 *
 * <p>"Accurate" adds the player's own movement to the shot. {@code Skip First}
 * hides the first ticks of your own path.
 */
public class TrajectoriesModule extends dev.h4rt.module.Module {

    /** Angle (10°, in radians) of the multishot side arrows either side of the aim. */
    private static final double MULTISHOT_OFFSET = Math.toRadians(10.0);

    public final BooleanSetting otherPlayers = addSetting(new BooleanSetting("Other Players", "Also predict other players' shots", true));
    public final BooleanSetting fired = addSetting(new BooleanSetting("Fired Projectiles", "Predict projectiles already in the air", false));
    public final BooleanSetting accurate = addSetting(new BooleanSetting("Accurate", "Add your own movement to the shot", false));
    public final SliderSetting steps = addSetting(new SliderSetting("Max Steps", "How many ticks to simulate", 500.0, 50.0, 2000.0, 50.0, "t"));
    public final SliderSetting skipFirst = addSetting(new SliderSetting("Skip First",
        "Hide the start of your own path so the rest is visible", 3.0, 0.0, 10.0, 1.0, "t"));
    public final ColorSetting color = addSetting(new ColorSetting("Color", "Path, landing spot and hit boxes", 0xFFB30F28));

    /**
     * Reused for every path in a frame; each successful set replaces its state, so trace always
     * simulates whatever was configured last.
     */
    private final ProjectileSimulator sim = new ProjectileSimulator();

    public TrajectoriesModule() {
        super("Trajectories", "Shows where arrows, pearls, potions and other throwables will land", Category.RENDER);
    }

    public void render(class_4597.class_4598 consumers, class_4587 matrices,
                       class_243 camPos) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        // While the world's ticking is frozen, use full-tick positions instead of interpolating.
        float tickDelta = mc.field_1687.method_54719().method_54754()
            ? 1.0f : WorldProjection.partialTick();
        boolean acc = accurate.get();

        for (class_1657 player : mc.field_1687.method_18456()) {
            if (player != mc.field_1724 && !otherPlayers.get()) continue;
            // Only your own path gets its first ticks hidden.
            int skip = player == mc.field_1724 ? skipFirst.getInt() : 0;
            class_1799 held = player.method_6047();
            // set returns false when the item cannot be simulated, and only then is the off hand
            // tried. A main-hand projectile therefore always wins, and a player with neither is
            // skipped. held ends up as the stack that succeeded, which the multishot check below
            // reads.
            if (!sim.set(player, held, 0, acc, tickDelta)) {
                held = player.method_6079();
                if (!sim.set(player, held, 0, acc, tickDelta)) continue;
            }
            trace(consumers, matrices, camPos, null, skip, tickDelta);
            // Crossbow with multishot: also trace the two side arrows.
            if (held.method_7909() instanceof class_1764
                && ProjectileSimulator.enchantLevel(held, class_1893.field_9108) > 0) {
                if (sim.set(player, held, MULTISHOT_OFFSET, acc, tickDelta))
                    trace(consumers, matrices, camPos, null, skip, tickDelta);
                if (sim.set(player, held, -MULTISHOT_OFFSET, acc, tickDelta))
                    trace(consumers, matrices, camPos, null, skip, tickDelta);
            }
        }

        if (fired.get()) {
            for (class_1297 e : mc.field_1687.method_18112()) {
                if (!(e instanceof class_1676)) continue;
                // Skip no-clip tridents (returning to their owner); they aren't following a normal flight arc.
                if (e instanceof class_1685 trident && trident.field_5960) continue;
                // In-air projectiles draw from their interpolated position rather than the first
                // simulated point, so the line stays attached to the rendered entity between
                // ticks; no start ticks are skipped.
                if (sim.set(e)) trace(consumers, matrices, camPos, lerped(e, tickDelta), 0, tickDelta);
            }
        }

        EspBoxRenderer.flush(consumers);
    }

    /**
     * Simulate one projectile and render its polyline, landing box and hit boxes.
     *
     * @param from interpolated world position to start drawing at, or {@code null}
     *             to start at the first simulated point.
     */
    private void trace(class_4597.class_4598 consumers, class_4587 matrices,
                       class_243 camPos, class_243 from, int skip, float tickDelta) {
        // pts begins with the simulator's position before any tick, so a path that stops on the
        // very first tick still has a start point.
        List<class_243> pts = new ArrayList<>();
        List<class_1297> hitEntities = new ArrayList<>();
        class_3965 blockHit = null;
        pts.add(sim.posVec());

        int max = steps.getInt();
        // Runs at most Max Steps ticks. With the default 500 and no stop, the path holds up to 501
        // positions plus any block hit points.
        for (int i = 0; i < max; i++) {
            ProjectileSimulator.Step st = sim.tick();
            class_239[] hits = st.hits();
            // A tick can report several hits. Each block hit of type field_1332 overwrites
            // blockHit, so only the last one gets a landing box, but every one adds a point to the
            // line.
            for (int h = 0; h < hits.length; h++) {
                class_239 hit = hits[h];
                if (hit instanceof class_3965 bh
                    && hit.method_17783() == class_239.class_240.field_1332) {
                    blockHit = bh;
                    // End this part of the path at the block hit point.
                    pts.add(hit.method_17784());
                } else if (hit instanceof class_3966 eh) {
                    // Every entity hit is collected for a box, including ones reported on ticks
                    // where the simulation keeps going.
                    hitEntities.add(eh.method_17782());
                    // Close the line at the sub-tick hit point only when the
                    // simulation stopped on it.
                    if (st.stop() && h == hits.length - 1) pts.add(hit.method_17784());
                }
            }
            // On stop the post-tick position is not appended, so the line ends at the recorded hit
            // point rather than beyond it.
            if (st.stop()) break;
            pts.add(sim.posVec());
        }

        int col = color.get();
        class_243 prev = from;
        // The first skip points are dropped unless the path has no more points than skip, in which
        // case it is drawn in full. With skip 3, a 10-point path starts at the fourth point, while
        // a 3-point path starts at the first.
        for (int i = pts.size() <= skip ? 0 : skip; i < pts.size(); i++) {
            class_243 p = pts.get(i);
            // When from is null the first point only seeds prev, so n points give n - 1 segments;
            // with from set they give n.
            if (prev != null) EspBoxRenderer.segment(consumers, matrices, camPos, prev, p, col, 2f);
            prev = p;
        }

        // Boxes use the path colour: the fill has its alpha replaced with 0.15, while outlines use
        // col unchanged.
        int fill = Colors.withAlpha(col, 0.15f);
        if (blockHit != null) {
            class_243 p = blockHit.method_17784();
            class_2350.class_2351 axis = blockHit.method_17780().method_10166();
            // The landing marker is a 0.5-wide square lying flat on the hit face: the offset for
            // the face's own axis is 0, and the other two are 0.25 either side of the hit point.
            double rx = axis == class_2350.class_2351.field_11048 ? 0 : 0.25,
                ry = axis == class_2350.class_2351.field_11052 ? 0 : 0.25,
                rz = axis == class_2350.class_2351.field_11051 ? 0 : 0.25;
            EspBoxRenderer.fill(consumers, matrices, camPos,
                p.field_1352 - rx, p.field_1351 - ry, p.field_1350 - rz,
                p.field_1352 + rx, p.field_1351 + ry, p.field_1350 + rz, fill);
            EspBoxRenderer.outline(consumers, matrices, camPos,
                p.field_1352 - rx, p.field_1351 - ry, p.field_1350 - rz,
                p.field_1352 + rx, p.field_1351 + ry, p.field_1350 + rz, col, 2f);
        }
        for (class_1297 e : hitEntities) {
            class_243 at = lerped(e, tickDelta);
            // Shifts the entity's current bounding box by the difference between its interpolated
            // and current positions, so the box lines up with where the entity is drawn this
            // frame.
            class_238 box = e.method_5829()
                .method_989(at.field_1352 - e.method_23317(), at.field_1351 - e.method_23318(), at.field_1350 - e.method_23321());
            EspBoxRenderer.fill(consumers, matrices, camPos,
                box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324, fill);
            EspBoxRenderer.outline(consumers, matrices, camPos,
                box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324, col, 2f);
        }
    }

    /**
     * Interpolates each axis with method_16436 between the previous-tick fields and the current
     * position by tickDelta. The 1.0 used while ticking is frozen therefore yields the full-tick
     * position.
     */
    private static class_243 lerped(class_1297 e, float tickDelta) {
        return new class_243(
            class_3532.method_16436(tickDelta, e.field_6038, e.method_23317()),
            class_3532.method_16436(tickDelta, e.field_5971, e.method_23318()),
            class_3532.method_16436(tickDelta, e.field_5989, e.method_23321()));
    }
}
