/*
 * Finds logout spots by comparing, on every tick, who is visible in the world with who is on the
 * tab list. seen holds the latest sighting of each visible player. A player who drops out of both
 * sight and the tab list is moved into spots. Spots keep insertion order and are removed after
 * expireMs or when the player returns to the tab list. A different world object wipes all state
 * first.
 */
package dev.h4rt.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_638;

/**
 * Logout spots: a player seen in the world who then leaves the tab list leaves a spot with
 * their last seen entity. A player who only went out of sight is dropped after
 * {@link #GRACE_MS} (the tab list can trail the entity by a tick); one back in the tab list
 * loses their spot. Everything resets when the world changes.
 */
public final class LogoutTracker<T> {
    private static final long GRACE_MS = 2000;

    /** {@code time}: when they logged out (for a player still in sight: when last seen). */
    public record Spot<T>(UUID id, T last, long time) {}

    private final Map<UUID, Spot<T>> seen = new HashMap<>();
    private final Map<UUID, Spot<T>> spots = new LinkedHashMap<>();
    private class_638 world;

    public void clear() {
        seen.clear();
        spots.clear();
        world = null;
    }

    public void tick(long nowMs, class_638 world, Collection<UUID> tab, Map<UUID, T> visible, long expireMs) {
        // Compared by reference, so any new world instance counts as a change.
        if (world != this.world) {
            clear();
            this.world = world;
        }
        // Each visible player's sighting time is refreshed every tick, so it only starts ageing
        // once they are out of sight.
        visible.forEach((id, e) -> seen.put(id, new Spot<>(id, e, nowMs)));
        seen.values().removeIf(s -> {
            if (visible.containsKey(s.id())) return false;
            if (!tab.contains(s.id())) {
                // The spot keeps the last entity seen, but its time is this tick, the logout
                // moment, not the last sighting.
                spots.put(s.id(), new Spot<>(s.id(), s.last(), nowMs));
                return true;
            }
            // Out of sight but still on the tab list: kept for up to 2000 ms after the last
            // sighting, so a tab removal arriving a tick late still makes a spot; after that, the
            // player is forgotten without one.
            return nowMs - s.time() > GRACE_MS;
        });
        // Example: with expireMs 60000, a spot made at 10000 goes at the first tick after 70000,
        // or sooner if the player reappears on the tab list.
        spots.values().removeIf(s -> tab.contains(s.id()) || nowMs - s.time() > expireMs);
    }

    public Collection<Spot<T>> spots() {
        // A live view of the map, not a copy.
        return spots.values();
    }
}
