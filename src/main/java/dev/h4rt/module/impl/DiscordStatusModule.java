package dev.h4rt.module.impl;

import com.google.gson.JsonObject;

import dev.h4rt.H4rtClient;
import dev.h4rt.discord.DiscordIpc;
import dev.h4rt.gui.ClickGuiScreen;
import dev.h4rt.module.Category;
import dev.h4rt.settings.StringSetting;

import net.minecraft.class_310;

/**
 * Shows "h4rt client" as the Discord Rich Presence, i.e. as your status in DMs / on your
 * profile, through {@link DiscordIpc}.
 *
 * <p>You must supply your own Discord <b>Application ID</b> (Developer Portal). The icon also
 * needs to live in your application's Art Assets, keyed {@code h4rt} to match what's sent here.
 * This module only starts and stops the IPC and hands it the app id.
 */
public class DiscordStatusModule extends dev.h4rt.module.Module {
    /** No default application id; the user supplies their own. */
    public static final String DEFAULT_APP_ID = "";

    public final StringSetting appId = addSetting(new StringSetting("App ID",
            "Your Discord application's ID (discord.com/developers -> General Information)",
            DEFAULT_APP_ID, 24, "Application ID"));

    private final DiscordIpc ipc = new DiscordIpc(DiscordIpc.defaultSockets(),
            msg -> H4rtClient.LOGGER.info("Discord Status: {}", msg),
            msg -> class_310.method_1551().execute(() -> toast(msg)));
    private boolean warned;

    /** Build the Rich Presence card, pushed via {@code ipc.start} on enable. */
    private JsonObject buildActivity() {
        JsonObject activity = new JsonObject();
        activity.addProperty("details", "h4rt client");
        activity.addProperty("state", "Minecraft 1.21.11");

        JsonObject timestamps = new JsonObject();
        timestamps.addProperty("start", System.currentTimeMillis() / 1000L);
        activity.add("timestamps", timestamps);

        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", "h4rt");
        assets.addProperty("large_text", "h4rt client");
        activity.add("assets", assets);
        return activity;
    }

    public DiscordStatusModule() {
        super("DiscordStatus", "Shows \"h4rt client\" as your Discord status (Rich Presence)", Category.CLIENT);
    }

    @Override
    protected void onEnable() {
        warned = false;
        // onTick surfaces the fix-it toast for an empty app id and passes the id on once filled in.
        ipc.start(buildActivity());
    }

    @Override
    protected void onDisable() {
        // Clear the presence, then stop the IPC.
        ipc.setAppId("");
        ipc.stop();
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        String id = appId.get().trim();
        if (id.isEmpty() && !warned && mc.field_1687 != null) {
            warned = true;
            toast("Set your Discord App ID (Discord Developer Portal)");
        }
        // Only pass the id on while the click GUI is closed, so a half-typed id isn't applied.
        if (!(mc.field_1755 instanceof ClickGuiScreen)) {
            ipc.setAppId(id);
        }
    }

    /** Stops the IPC on client shutdown. */
    public void shutdown() {
        ipc.stop();
    }

    private static void toast(String text) {
        if (H4rtClient.notifications() != null) H4rtClient.notifications().pushInfo(text);
    }
}
