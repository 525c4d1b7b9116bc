/*
 * Creates the client's shared services once at startup, keeps them in static fields behind
 * getters, and hooks them into the game: modules tick after every client tick, two overlays draw
 * on the HUD, and shutdown writes the profiles and lets two modules finish. The saved setup is
 * applied last, after every hook is registered.
 */
package dev.h4rt;

import dev.h4rt.config.ProfileStore;
import dev.h4rt.gui.AuctionOverlay;
import dev.h4rt.license.License;
import dev.h4rt.module.ModuleManager;
import dev.h4rt.notification.NotificationManager;
import dev.h4rt.render.WorldEsp;
import dev.h4rt.theme.ThemeManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client entry point (fabric.mod.json): starts the services and modules and hooks them into the game. */
public class H4rtClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("h4rtclient");

    private static ThemeManager themes;
    private static NotificationManager notifications;
    private static ProfileStore profiles;
    private static ModuleManager modules;

    public static ModuleManager modules() { return modules; }
    public static NotificationManager notifications() { return notifications; }
    public static ThemeManager themes() { return themes; }
    public static ProfileStore profiles() { return profiles; }

    @Override
    public void onInitializeClient() {
        themes = new ThemeManager();
        notifications = new NotificationManager();
        // The supplier reads the modules field when it is called, not now; the field is still null
        // here, so nothing may ask the store for modules until the manager below is built.
        profiles = new ProfileStore(FabricLoader.getInstance().getConfigDir().resolve("h4rtclient"), () -> modules.all());
        License.get().load();
        modules = new ModuleManager();
        // Keys arrive through KeyboardMixin and MouseMixin.
        ClientTickEvents.END_CLIENT_TICK.register(client -> modules.tick());
        HudRenderCallback.EVENT.register((g, tc) -> {
            modules.adminAlert.render(g, tc);
            WorldEsp.hud(g);
        });
        // Saves the live setup before the two modules are shut down.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            profiles.save();
            modules.discordStatus.shutdown();
            modules.spawnerBeacon.flush();
        });
        AuctionOverlay.register();
        // Runs last so the modules exist and the licence is loaded; applying a setup reads the
        // licence status to decide whether a module goes on now or is held.
        profiles.restore();
    }
}
