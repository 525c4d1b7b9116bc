package dev.h4rt.module;

import dev.h4rt.H4rtClient;
import dev.h4rt.config.ProfileStore;
import dev.h4rt.gui.ClickGuiScreen;
import dev.h4rt.gui.Typing;
import dev.h4rt.license.License;
import dev.h4rt.module.impl.*;
import dev.h4rt.settings.KeybindSetting;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

/** Owns every module once; ticks the enabled ones and hands them keys, behind the licence gate. */
public class ModuleManager {
    public final AdminAlertModule adminAlert = new AdminAlertModule();
    public final AhWatchlistModule ahWatchlist = new AhWatchlistModule();
    public final AntiPacketKickModule antiPacketKick = new AntiPacketKickModule();
    public final AtmosphereModule atmosphere = new AtmosphereModule();
    public final AutoArmorModule autoArmor = new AutoArmorModule();
    public final AutoBuilderModule autoBuilder = new AutoBuilderModule();
    public final AutoEatModule autoEat = new AutoEatModule();
    public final AutoReconnectModule autoReconnect = new AutoReconnectModule();
    public final AutoRespawnModule autoRespawn = new AutoRespawnModule();
    public final AutoToolModule autoTool = new AutoToolModule();
    public final ChunkScannerModule chunkScanner = new ChunkScannerModule();
    public final ClickGuiModule clickGui = new ClickGuiModule();
    public final DiscordStatusModule discordStatus = new DiscordStatusModule();
    public final DonutApiModule donutApi = new DonutApiModule();
    public final GlowEspModule glowEsp = new GlowEspModule();
    public final LogoutSpotsModule logoutSpots = new LogoutSpotsModule();
    public final NameProtectModule nameProtect = new NameProtectModule();
    public final NetheriteFinderModule netheriteFinder = new NetheriteFinderModule();
    public final NotifierModule notifier = new NotifierModule();
    public final PerformanceModule performance = new PerformanceModule();
    public final PriceTooltipsModule priceTooltips = new PriceTooltipsModule();
    public final PrimeChunkFinderModule primeChunkFinder = new PrimeChunkFinderModule();
    public final RelogBypassModule relogBypass = new RelogBypassModule();
    public final SpawnerBeaconModule spawnerBeacon = new SpawnerBeaconModule();
    public final StaffIconsModule staffIcons = new StaffIconsModule();
    public final StaffListModule staffList = new StaffListModule();
    public final StreamSafeModule streamSafe = new StreamSafeModule();
    public final ToolSizeModule toolSize = new ToolSizeModule();
    public final TracersModule tracers = new TracersModule();
    public final TrajectoriesModule trajectories = new TrajectoriesModule();
    public final WaypointsModule waypoints = new WaypointsModule();

    private final List<Module> all = List.of(adminAlert, ahWatchlist, antiPacketKick, atmosphere, autoArmor,
            autoBuilder, autoEat, autoReconnect, autoRespawn, autoTool, chunkScanner, clickGui, discordStatus,
            donutApi, glowEsp, logoutSpots, nameProtect, netheriteFinder, notifier, performance, priceTooltips,
            primeChunkFinder, relogBypass, spawnerBeacon, staffIcons, staffList, streamSafe, toolSize, tracers,
            trajectories, waypoints);

    public List<Module> all() { return all; }

    private static boolean licensed() { return License.get().status().allowsModules(); }

    /** End of every client tick: ticks the enabled modules while the licence allows. */
    public void tick() {
        if (!licensed()) return;
        H4rtClient.profiles().releaseHeld();
        for (Module m : all) if (m.isEnabled()) m.onTick();
    }

    /**
     * Key and mouse-button hook, called by KeyboardMixin (GLFW key) and MouseMixin (button index)
     * and by the stand-in game's launcher; codes as in KeybindSetting. True when it opened the menu,
     * so the hook keeps the key from reaching the menu.
     */
    public boolean onKey(int code, boolean pressed) {
        KeybindSetting.setHeld(code, pressed);
        if (!pressed || code == -1) return false;
        class_437 screen = class_310.method_1551().field_1755;
        boolean typing = screen != null && Typing.in(screen);
        // The stop key works over any screen; over typing screens (e.g. Litematica's) only as a mouse button.
        if (autoBuilder.stopKey.matches(code) && (code <= 7 || !typing)) {
            autoBuilder.stop();
            return false;
        }
        if (screen != null) return false;
        // The menu key opens the menu even while the licence refuses; only switching modules waits for it.
        if (clickGui.isMenuKey(code)) {
            class_310.method_1551().method_1507(new ClickGuiScreen());
            return true;
        }
        if (licensed()) {
            for (Module m : all) {
                if (m.getKeybind().matches(code)) m.toggle();
                else if (m.isEnabled()) m.onKeyPress(code);
            }
        }
        // Profile hotkeys need no licence: switching only turns modules on while it allows (ProfileStore).
        ProfileStore profiles = H4rtClient.profiles();
        for (ProfileStore.Profile p : profiles.list()) {
            if (p.keybind() == code) {
                profiles.switchTo(p.id());
                break;
            }
        }
        return false;
    }
}
