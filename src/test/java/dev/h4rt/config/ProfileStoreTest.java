package dev.h4rt.config;

import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.SliderSetting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ProfileStoreTest {
    static class Probe extends Module {
        final SliderSetting range = addSetting(new SliderSetting("Range", "", 4, 1, 10, 1));
        boolean applyingSeen;

        Probe() { super("Probe", "", Category.MISC); }

        @Override
        protected void onDisable() { applyingSeen = ProfileStore.applying; }
    }

    @TempDir
    Path dir;

    @Test
    void profileLifecycle() throws Exception {
        Probe probe = new Probe();
        ProfileStore store = new ProfileStore(dir, () -> List.of(probe));
        assertNull(store.active());

        ProfileStore.Profile a = store.create();
        assertEquals("Profile 1", a.name());
        probe.range.set(9.0);
        probe.getKeybind().set(71);

        // Export/import carries the setup under a new id.
        String json = store.exportJson(a.id());
        assertNull(store.importJson("{\"nope\":1}"));
        assertNull(store.importJson(null));
        ProfileStore.Profile imported = store.importJson(json.replace("Profile 1", "Mining"));
        assertEquals("Mining", imported.name());
        assertNotEquals(a.id(), imported.id());

        store.rename(a.id(), "  Base  ");
        store.rename(a.id(), " ");
        ProfileStore.Profile copy = store.duplicate(a.id());
        assertEquals("Base copy", copy.name());
        store.setKeybind(copy.id(), 72);
        assertEquals(List.of("Base", "Mining", "Base copy"), store.list().stream().map(ProfileStore.Profile::name).toList());

        // Switching loads the profile over the live setup; with no profile active the live edits are not kept.
        probe.range.set(2.0);
        store.switchTo(a.id());
        assertEquals(a.id(), store.active().id());
        assertEquals(4.0, probe.range.get());
        assertEquals(-1, probe.getKeybind().get());

        // While a profile is active, it follows the live setup: switching away and back keeps the edit.
        probe.range.set(7.0);
        store.switchTo(imported.id());
        assertEquals(4.0, probe.range.get());
        store.switchTo(a.id());
        assertEquals(7.0, probe.range.get());

        // Kept on disk and restored by a new store at start.
        probe.range.set(6.0);
        store.save();
        Probe fresh = new Probe();
        ProfileStore restored = new ProfileStore(dir, () -> List.of(fresh));
        restored.restore();
        assertEquals(6.0, fresh.range.get());
        assertEquals(a.id(), restored.active().id());
        assertEquals(72, restored.list().get(2).keybind());

        assertTrue(store.delete(a.id()));
        assertFalse(store.delete(a.id()));
        assertNull(store.active());
        assertEquals(2, store.list().size());
        assertTrue(Files.readString(dir.resolve("profiles.json")).contains("Mining"));
    }

    @Test
    void applyingSwitchesOffButHoldsOnWhileLicenceRefuses() {
        Probe probe = new Probe();
        ProfileStore store = new ProfileStore(dir, () -> List.of(probe));
        probe.setEnabled(true);
        ProfileStore.Profile on = store.create();
        probe.setEnabled(false);
        ProfileStore.Profile off = store.create();
        store.switchTo(on.id());
        assertFalse(probe.isEnabled());
        assertTrue(store.exportJson(on.id()).contains("\"enabled\": true"), "kept until the licence allows");

        probe.setEnabled(true);
        store.switchTo(off.id());
        assertFalse(probe.isEnabled());
        assertTrue(probe.applyingSeen);
        assertFalse(ProfileStore.applying);
    }
}
