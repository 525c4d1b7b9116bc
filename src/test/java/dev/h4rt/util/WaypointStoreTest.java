/*
 * Tests WaypointsModule's mark and clear keys on a stubbed client and config folder, and
 * WaypointStore's per-dimension limit, naming, nearest lookup and clearing.
 */
package dev.h4rt.util;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.module.impl.WaypointsModule;
import dev.h4rt.util.WaypointStore.Waypoint;

import java.nio.file.*;
import java.util.*;

import net.minecraft.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointStoreTest {
    @TempDir
    Path dir;

    @Test
    void markAndTapClearKeys() {
        // The stubbed FabricLoader takes its config folder from this property, so the save lands
        // in the temporary directory.
        System.setProperty("fabric.configDir", dir.toString());
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638();
        mc.serverEntry = new class_642("wp.test");
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "S"));
        mc.field_1724.x = 10.5;
        WaypointsModule module = new WaypointsModule();
        module.markKey.set(80);
        module.clearKey.set(81);
        assertTrue(module.onKeyPress(80));
        // x 10.5 is stored as 10.
        assertEquals(List.of(new Waypoint("minecraft:overworld", "Waypoint 1", 10, 0, 0)), module.points());
        // The file is named after the server entry's address, with the prefix mp_.
        assertTrue(Files.exists(dir.resolve("h4rtclient-waypoints/mp_wp.test.json")));
        module.onKeyPress(81);
        module.onTick(); // released before 2 s: a tap
        assertEquals(List.of(), module.points());
        // The client object from method_1551 is shared with other tests, so these fields are
        // cleared.
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.serverEntry = null;
    }

    @Test
    void limitsNamesAndNearest() {
        WaypointStore store = new WaypointStore();
        store.add(new Waypoint("o", "Waypoint 1", 0, 64, 0), 2);
        store.add(new Waypoint("n", "Waypoint 1", 0, 64, 0), 2);
        store.add(new Waypoint("o", "Waypoint 3", 5, 64, 0), 2);
        // Numbers 1 and 3 are taken in o, so the gap, 2, comes before 4.
        assertEquals("Waypoint 2", store.nextName("o"));
        store.add(new Waypoint("o", "Waypoint 2", 20, 64, 0), 2);
        // Adding a third waypoint to o under a limit of 2 drops its oldest, Waypoint 1.
        assertEquals(List.of("Waypoint 3", "Waypoint 2"), store.list("o").stream().map(Waypoint::name).toList());
        assertEquals("Waypoint 3", store.nearest("o", 5, 64, 9, 10).name());
        // Waypoint 3 at (5,64,0) is 9 away, within 10. From z 11 it is 11 away, so none qualifies.
        assertNull(store.nearest("o", 5, 64, 11, 10));
        store.trimAll(1);
        // trimAll(1) keeps one waypoint per dimension, and clear returns how many it removed.
        assertEquals(2, store.clear("o") + store.clear("n"));
    }
}
