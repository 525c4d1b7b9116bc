/*
 * Remembers a server through remember(). When the class_419 screen opens while the module is
 * enabled, it adds a Reconnect button and, if Auto is on, arms a ReconnectPolicy countdown. A
 * per-screen tick hook calls tickScreen, which reconnects once the policy says the time is due,
 * and refreshes the button label with the seconds left. Joining a server reports the time to the
 * policy and drops the remembered server if the join's server info is a different object.
 * scheduleRejoin, rejoinDue, cancel and counting expose the same policy to other callers.
 */
package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.ReconnectPolicy;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_4185;
import net.minecraft.class_419;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_639;
import net.minecraft.class_642;

/**
 * Reconnect button and countdown for the disconnect screen: remembers the
 * last server and reconnects to it when the timer runs out.
 */
public class AutoReconnectModule extends dev.h4rt.module.Module {

    public final SliderSetting delay = addSetting(new SliderSetting("Delay",
        "Seconds before reconnecting (doubles after 3 failed tries in a row, max 5 min)",
        5, 1, 60, 1, "s"));
    public final BooleanSetting auto = addSetting(new BooleanSetting("Auto",
        "Reconnect by itself when the timer runs out (off = button only)", true));

    /**
     * All timing lives here; every call passes class_156.method_658 as the current time, in the
     * same units as the millisecond delays.
     */
    private final ReconnectPolicy policy = new ReconnectPolicy();
    private class_639 address;
    private class_642 info;

    public AutoReconnectModule() {
        super("AutoReconnect", "Reconnect button + timer on the disconnect screen", Category.MISC);
        // Both listeners are registered once, for the lifetime of this module object, and stay
        // registered while it is disabled.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Reference comparison: only the exact remembered info object counts as the same
            // server.
            if (handler.method_45734() != info) { // joined a different server; forget the stale one
                address = null;
                info = null;
            }
            // The policy is told about every join, whether or not the server matched.
            policy.joined(class_156.method_658());
        });
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Only the class_419 screen gets the button, and only with the module enabled and a
            // server remembered.
            if (!(screen instanceof class_419) || !isEnabled() || !hasServer()) return;
            onScreenOpened();
            class_4185 button = class_4185.method_46430(class_2561.method_43470(label()), b -> reconnect())
                .method_46434(w / 2 - 100, h - 30, 200, 20).method_46431();
            Screens.getButtons(screen).add(button);
            // Registered on this screen instance, so the countdown is only checked while this
            // screen is ticking.
            ScreenEvents.afterTick(screen).register(s -> {
                tickScreen();
                button.method_25355(class_2561.method_43470(label()));
            });
        });
    }

    public void remember(class_639 address, class_642 info) {
        this.address = address;
        this.info = info;
    }

    /** True once a server to reconnect to has been remembered. */
    public boolean hasServer() {
        return address != null && info != null;
    }

    /** Called when the disconnect screen opens: arm the countdown. */
    public void onScreenOpened() {
        if (auto.get()) {
            // Delay is in seconds and the policy works in milliseconds: 5 becomes 5000.
            policy.arm(class_156.method_658(), Math.round(delay.get() * 1000.0));
        }
    }

    /** Called every client tick while the disconnect screen is open. */
    public void tickScreen() {
        if (!isEnabled()) {
            // Disabling while the screen is open cancels the armed countdown instead of
            // reconnecting.
            policy.cancel();
            return;
        }
        if (policy.due(class_156.method_658())) {
            reconnect();
        }
    }

    /** Arms a rejoin countdown from the given base delay. */
    public void scheduleRejoin(long baseMs) {
        // Unlike onScreenOpened, this ignores both the Auto and Delay settings.
        policy.arm(class_156.method_658(), baseMs);
    }

    public boolean rejoinDue() {
        return policy.due(class_156.method_658());
    }

    public void cancel() {
        policy.cancel();
    }

    public boolean counting() {
        return policy.armed();
    }

    public String label() {
        long remaining = policy.remainingMs(class_156.method_658());
        // Rounds up to whole seconds: 4001 ms shows 5s and 1000 ms shows 1s; a negative remainder
        // shows the plain label.
        return remaining < 0 ? "Reconnect" : "Reconnect (" + (remaining + 999) / 1000 + "s)";
    }

    public void reconnect() {
        if (!hasServer()) return;
        // The attempt is recorded before connecting, so it counts even if the call below throws.
        policy.attempt();
        try {
            // Connects to the remembered address and info, with a new class_500 wrapping a
            // class_442 as the parent screen.
            class_412.method_36877(
                new class_500(new class_442()),
                class_310.method_1551(),
                address,
                info,
                false,
                null
            );
        } catch (Exception e) {
            // Failures are logged and not rethrown.
            H4rtClient.LOGGER.warn("AutoReconnect: reconnect failed", e);
        }
    }
}
