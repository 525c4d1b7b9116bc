/*
 * Counts ticks while the class_418 screen is shown with a player present, and calls method_7331
 * once the Delay has passed. The counter and the sent flag reset whenever that screen is gone.
 */
package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.SliderSetting;

import net.minecraft.class_310;
import net.minecraft.class_418;

/** Respawns from the death screen after a configurable delay. */
public class AutoRespawnModule extends dev.h4rt.module.Module {

    public final SliderSetting delay = addSetting(new SliderSetting("Delay",
        "Seconds on the death screen before respawning",
        0.5, 0.0, 5.0, 0.1, "s"));

    /**
     * Ticks spent on the screen so far; reset as soon as it closes.
     */
    private int deadTicks;
    private boolean sent;

    public AutoRespawnModule() {
        super("AutoRespawn", "Respawns automatically after death", Category.MISC);
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !(mc.field_1755 instanceof class_418)) {
            deadTicks = 0;
            sent = false;
            return;
        }
        if (sent) return;
        // The comparison happens before the increment: Delay 0.5 rounds to 10 ticks, so the call
        // happens on the eleventh tick; Delay 0 fires on the first.
        if (deadTicks++ >= Math.round(delay.get() * 20)) {
            mc.field_1724.method_7331();
            sent = true; // once per death screen
        }
    }
}
