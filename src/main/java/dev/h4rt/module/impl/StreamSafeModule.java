/*
 * Holds the stream-safe flag through the base module's enabled state; nothing here hides anything,
 * and enabling or disabling only sends a short message through toast.
 */
package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.config.ProfileStore;
import dev.h4rt.module.Category;

import net.minecraft.class_310;

/**
 * Stream-safe switch: while enabled, coordinates (HUD, F3, region map) and all world
 * ESP are meant to be hidden. This class only toggles the flag and announces it.
 */
public class StreamSafeModule extends dev.h4rt.module.Module {

    public StreamSafeModule() {
        super("StreamSafe", "Hides coordinates (HUD, F3, region map) and all world ESP for streams & screenshots", Category.CLIENT);
    }

    @Override
    protected void onEnable() {
        toast("Stream Safe on");
    }

    @Override
    protected void onDisable() {
        toast("Stream Safe off");
    }

    /** Toast, suppressed during profile application and outside a world (a config load shouldn't ping). */
    private static void toast(String text) {
        // All three conditions must hold: no profile application in progress, a non-null
        // field_1687 on the client, and a notifications service present. The notifications() null
        // check keeps a very early toggle from throwing.
        if (!ProfileStore.applying && class_310.method_1551().field_1687 != null
                && H4rtClient.notifications() != null) {
            H4rtClient.notifications().pushInfo(text);
        }
    }
}
