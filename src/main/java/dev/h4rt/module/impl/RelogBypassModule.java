package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.RelogTrigger;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_500;
import net.minecraft.class_638;

/**
 * Once you drop below Trigger Y, leaves the server and lets AutoReconnect rejoin it so chunks
 * reload. Never leaves within Combat Wait of taking or dealing damage, or of a fight nearby.
 * When to fire is decided by {@link dev.h4rt.util.RelogTrigger}.
 */
public class RelogBypassModule extends Module {
    /** Heads-up before leaving, so the disconnect isn't a jump scare. */
    private static final long HEADS_UP_MS = 1_000L;
    /** Ticks the player must have existed before a relog may fire. */
    private static final int SETTLE_TICKS = 20;
    /** A hurt player this close counts as a fight nearby. */
    private static final double NEARBY_FIGHT = 32.0;

    public final SliderSetting triggerY = addSetting(new SliderSetting("Trigger Y",
            "Relog when you drop below this height (once per trip down; re-arms 2 blocks above it)",
            -2, -64, 0, 1));
    public final SliderSetting rejoinDelay = addSetting(new SliderSetting("Rejoin Delay",
            "Seconds on the server list before rejoining (backs off after failed rejoins)",
            3, 1, 30, 1, "s"));
    public final SliderSetting combatWait = addSetting(new SliderSetting("Combat Wait",
            "Never relog this soon after taking or dealing damage, or a fight near you "
                    + "(DonutSMP kills combat-loggers)", 20, 5, 60, 1, "s"));
    public final SliderSetting cooldown = addSetting(new SliderSetting("Cooldown",
            "Minimum time between relogs", 60, 10, 600, 5, "s"));

    private final RelogTrigger trigger = new RelogTrigger();
    /** A relog is armed (heads-up running) and will fire at this time; 0 = idle. */
    private long leaveAt;
    /** A leave was issued (AutoReconnect owns the rejoin) and we're waiting for the menu. */
    private boolean rejoining;

    public RelogBypassModule() {
        super("RelogBypass", "Below Trigger Y, rejoins the server so chunks reload. Staff can see relog patterns: ban risk", Category.FINDERS);
    }

    /** Called when the player attacks: swinging counts as a fight. */
    public void onAttack() {
        trigger.combat(class_156.method_658());
    }

    @Override
    protected void onEnable() {
        // Start disarmed and treat enabling as recent combat, so nothing fires right away.
        trigger.disarm();
        trigger.combat(class_156.method_658());
    }

    @Override
    protected void onDisable() {
        stop();
    }

    /** Drop any armed relog / pending rejoin and hand control back to AutoReconnect. */
    private void stop() {
        leaveAt = 0L;
        if (rejoining) {
            rejoining = false;
            AutoReconnectModule ar = H4rtClient.modules().autoReconnect;
            if (ar != null) ar.cancel();
        }
    }

    @Override
    public void onTick() {
        var mc = class_310.method_1551();
        var ar = H4rtClient.modules().autoReconnect;
        long now = class_156.method_658();
        if (ar == null) return;

        // A rejoin is in flight: wait on the multiplayer list until AutoReconnect says it's due.
        if (rejoining) {
            if (mc.field_1687 != null || !(mc.field_1755 instanceof class_500)) {
                stop(); // rejoined (world loaded) or someone else took the screen
            } else if (ar.rejoinDue()) {
                rejoining = false;
                ar.reconnect();
            }
            return;
        }

        var player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            leaveAt = 0L;
            trigger.disarm();
            return;
        }

        // Taking damage, or a hurt player nearby, counts as a fight.
        if (player.field_6235 > 0) {
            trigger.combat(now);
        } else {
            for (var p : mc.field_1687.method_18456()) {
                if (p == player || p.field_6235 <= 0) continue;
                if (p.method_5858(player) <= NEARBY_FIGHT * NEARBY_FIGHT) {
                    trigger.combat(now);
                    break;
                }
            }
        }

        long combatMs = Math.round(combatWait.get() * 1000.0);
        // Only relog on a remote server that AutoReconnect can rejoin.
        boolean server = !mc.method_1542() && ar.hasServer();
        boolean armedNow = server && mc.field_1755 == null;

        if (leaveAt != 0L) {
            // Counting down the heads-up. A fight, an open screen or losing the server cancels it
            // and re-arms the trigger.
            if (!armedNow || trigger.inCombat(now, combatMs)) {
                leaveAt = 0L;
                trigger.rearm();
                H4rtClient.notifications().pushInfo("Relog Bypass: cancelled");
                return;
            }
            if (now >= leaveAt) {
                leaveAt = 0L;
                leave(mc, ar);
            }
            return;
        }

        // RelogTrigger decides when a drop below Trigger Y should fire.
        boolean fire = armedNow
                && player.field_6012 >= SETTLE_TICKS // not right after joining
                && trigger.update(player.method_23318(), triggerY.get(), now,
                        Math.round(cooldown.get() * 1000.0), combatMs);
        if (fire) {
            leaveAt = now + HEADS_UP_MS;
            H4rtClient.notifications().pushInfo("Relog Bypass: rejoining to reload chunks");
        }
    }

    /** Disconnect now, queue the rejoin with AutoReconnect, and claim the reconnect flow. */
    private void leave(class_310 mc, AutoReconnectModule ar) {
        try {
            mc.method_73360(class_638.field_61021);
            ar.scheduleRejoin(Math.round(rejoinDelay.get() * 1000.0));
            rejoining = true;
        } catch (Exception e) {
            H4rtClient.LOGGER.warn("RelogBypass: leave failed", e);
        }
    }
}
