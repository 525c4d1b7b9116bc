/*
 * Draws per-frame tracer lines to entities in the current world. render filters every entity by
 * type toggle, state and distance, maps distance to a colour, and queues one tracer per target
 * with EspBoxRenderer. All tracers are flushed once at the end. Target positions are interpolated
 * between the previous and current tick by the partial tick.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.render.EspBoxRenderer;
import dev.h4rt.render.WorldProjection;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.Colors;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import org.joml.Vector3fc;

/**
 * Draws a coloured line from your crosshair to the vertical centre of each selected
 * player, mob or dropped item. Colour shifts from crimson when close to pale when far.
 */
public class TracersModule extends dev.h4rt.module.Module {

    /**
     * Both ends are ARGB with full alpha; after blending, the alpha is replaced with 0.8.
     */
    private static final int NEAR = 0xFFB30F28;   // crimson — close
    private static final int FAR = 0xFFF2DCDF;    // pale — far

    public final BooleanSetting players = addSetting(new BooleanSetting("Players", "Lines to other players", true));
    public final BooleanSetting mobs = addSetting(new BooleanSetting("Mobs", "Lines to mobs and animals", false));
    public final BooleanSetting items = addSetting(new BooleanSetting("Items", "Lines to dropped items", false));
    public final SliderSetting maxDistance = addSetting(new SliderSetting("Max Distance",
        "Only trace targets this close; the line fades from crimson to pale with distance",
        256.0, 16.0, 512.0, 16.0, "m"));

    public TracersModule() {
        super("Tracers", "Lines from your crosshair to players, mobs or items, coloured by distance", Category.RENDER);
    }

    public void render(class_4597.class_4598 consumers, class_4587 matrices,
                       class_243 camPos) {
        class_310 mc = class_310.method_1551();
        class_746 self = mc.field_1724;
        boolean tp = players.get(), tm = mobs.get(), ti = items.get();
        // Returns before any work when there is no world or player, or when all three type toggles
        // are off.
        if (mc.field_1687 == null || self == null || !(tp || tm || ti)) return;

        float tickDelta = WorldProjection.partialTick();
        double max = maxDistance.get();
        // Camera forward vector, shared by every tracer this frame.
        Vector3fc forward = mc.field_1773.method_19418().method_19335();
        for (class_1297 e : mc.field_1687.method_18112()) {
            // The type tests run in order, so a class_1657 only consults the Players toggle; an
            // entity matching none of the three types is excluded.
            boolean include = e instanceof class_1657 ? tp
                : e instanceof class_1308 ? tm
                : e instanceof class_1542 && ti;
            // Also drops yourself, entities failing method_5805, and those passing method_7325 or
            // method_5756 as seen by self.
            if (!include || e == self || !e.method_5805() || e.method_7325() || e.method_5756(self)) continue;

            double dist = self.method_5739(e);
            // A target exactly at max is kept, so t stays within 0..1.
            if (dist > max) continue;
            // Distance becomes the blend factor. With max 256, a target 64 away gives t = 0.25, a
            // quarter of the way from NEAR to FAR.
            float t = (float) (dist / max);
            int colour = Colors.withAlpha(Colors.lerp(NEAR, FAR, t), 0.8f);

            double cx = class_3532.method_16436(tickDelta, e.field_6038, e.method_23317());
            // Adds half of method_17682 to the interpolated Y, so the line ends at the entity's
            // vertical centre rather than at its base position.
            double cy = class_3532.method_16436(tickDelta, e.field_5971, e.method_23318()) + e.method_17682() / 2.0;
            double cz = class_3532.method_16436(tickDelta, e.field_5989, e.method_23321());
            EspBoxRenderer.tracer(consumers, matrices, camPos, forward, cx, cy, cz, colour, 1.5f);
        }
        // One flush after the loop submits every queued tracer together; it also runs when no
        // entity qualified.
        EspBoxRenderer.flush(consumers);
    }
}
