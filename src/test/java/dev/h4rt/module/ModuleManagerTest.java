/*
 * Runs the client entry point with a licence that does not allow modules. It shows that the gate
 * covers the manager's tick and key dispatch but not a module's own methods. onKey returns whether
 * the key was consumed. The stop key and profile hotkeys are checked with and without a screen
 * open. Modules and profiles are shared statics, so close() clears the screen and player after
 * each test, and each test undoes its own settings.
 */
package dev.h4rt.module;

import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.config.ProfileStore;
import dev.h4rt.gui.ClickGuiScreen;
import dev.h4rt.license.License;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_418;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Through the entry point: the tick event and the key hook, behind the licence that refuses here. */
class ModuleManagerTest {
    static ModuleManager modules;
    static class_310 mc;

    @BeforeAll
    static void start(@TempDir Path dir) {
        System.setProperty("fabric.configDir", dir.toString());
        new H4rtClient().onInitializeClient();
        modules = H4rtClient.modules();
        mc = class_310.method_1551();
    }

    @AfterEach
    void close() {
        mc.field_1755 = null;
        mc.field_1724 = null;
    }

    @Test
    void licenceHoldsTicksAndKeybindsButTheModuleRunsItself() {
        // Precondition: the licence does not allow modules, which the rest of this test relies on.
        assertFalse(License.get().status().allowsModules());
        // A dead player on the death screen, AutoRespawn switched on with no delay.
        class_746 player = new class_746(new GameProfile(UUID.randomUUID(), "Steve"));
        mc.field_1724 = player;
        mc.field_1755 = new class_418();
        modules.autoRespawn.delay.set(0.0);
        modules.autoRespawn.setEnabled(true);
        // The gated manager tick never reaches AutoRespawn, so no respawn is requested even with
        // zero delay.
        mc.tick();
        assertFalse(player.respawnRequested);

        mc.field_1755 = null;
        modules.streamSafe.getKeybind().set(71);
        // The gated keybind is not consumed, and the module stays off.
        assertFalse(modules.onKey(71, true));
        assertFalse(modules.streamSafe.isEnabled());
        // The menu key still opens the menu, and onKey says so, so the hook keeps the key from it.
        assertTrue(modules.onKey(344, true));
        assertInstanceOf(ClickGuiScreen.class, mc.field_1755);

        // The module's own tick and toggle work.
        mc.field_1755 = new class_418();
        // The module's own onTick is not gated, so the respawn goes through.
        modules.autoRespawn.onTick();
        assertTrue(player.respawnRequested);
        modules.streamSafe.toggle();
        assertTrue(modules.streamSafe.isEnabled());
        modules.streamSafe.toggle();
        modules.autoRespawn.setEnabled(false);
    }

    @Test
    void stopKeyOverScreensAndProfileHotkeys() {
        // Counts are compared against the starting value because the module is shared with other
        // tests.
        int stops = modules.autoBuilder.stops;
        modules.autoBuilder.stopKey.set(4);
        mc.field_1755 = new class_408();
        // Key 4 stops the builder even with class_408 open.
        modules.onKey(4, true);
        assertEquals(stops + 1, modules.autoBuilder.stops);
        // Over a typing screen a keyboard stop key is text; with no screen it stops.
        modules.autoBuilder.stopKey.set(75);
        modules.onKey(75, true);
        assertEquals(stops + 1, modules.autoBuilder.stops);
        mc.field_1755 = null;
        modules.onKey(75, true);
        assertEquals(stops + 2, modules.autoBuilder.stops);
        modules.autoBuilder.stopKey.set(-1);

        ProfileStore profiles = H4rtClient.profiles();
        ProfileStore.Profile p = profiles.create();
        // Hotkey 80 is ignored while class_408 is open and on release. It activates the profile
        // only when pressed with no screen open.
        profiles.setKeybind(p.id(), 80);
        mc.field_1755 = new class_408();
        modules.onKey(80, true);
        assertNull(profiles.active());
        mc.field_1755 = null;
        modules.onKey(80, false);
        assertNull(profiles.active());
        modules.onKey(80, true);
        assertEquals(p.id(), profiles.active().id());
        // Deleting the profile returns true and leaves no extra profile for later tests.
        assertTrue(profiles.delete(p.id()));
    }
}
