/*
 * Checks that leaving the tab list leaves a spot with the last mapped value and the leaving time,
 * none if the player left the map first, and that spots last until strictly older than the limit.
 */
package dev.h4rt.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.minecraft.class_638;
import org.junit.jupiter.api.Test;

class LogoutTrackerTest {
    @Test
    void logoutSpotsFromTheTabListExpire() {
        LogoutTracker<String> t = new LogoutTracker<>();
        class_638 world = new class_638();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        t.tick(0, world, Set.of(a, b), Map.of(a, "A", b, "B"), 10_000);
        t.tick(50, world, Set.of(b), Map.of(), 10_000);
        assertEquals(List.of(new LogoutTracker.Spot<>(a, "A", 50)), List.copyOf(t.spots()));
        t.tick(2_100, world, Set.of(b), Map.of(), 10_000);
        t.tick(10_050, world, Set.of(), Map.of(), 10_000);
        assertEquals(1, t.spots().size(), "b went out of sight before leaving");
        // The spot is now 10,001 ms old against a 10,000 limit; at 10,050 it was exactly 10,000
        // and stayed.
        t.tick(10_051, world, Set.of(), Map.of(), 10_000);
        assertTrue(t.spots().isEmpty(), "expired");
    }
}
