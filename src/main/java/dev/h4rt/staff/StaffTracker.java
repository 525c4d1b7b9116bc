/*
 * Keeps two views of staff: current is replaced whole on each update, while known and byName only
 * grow until clear. Because of that, a player who has left the tab list can still be found by uuid
 * or by lower-cased name.
 */
package dev.h4rt.staff;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Staff now on the tab list, plus every staff player seen while the tracker lived (so a fully vanished one is still known). */
public final class StaffTracker {
    private final Map<UUID, StaffEntry> known = new HashMap<>();
    private final Map<String, StaffEntry> byName = new HashMap<>();
    private Map<UUID, StaffEntry> current = Map.of();

    public void update(Map<UUID, StaffEntry> now) {
        // The map is stored as passed, not copied.
        current = now;
        now.forEach((id, e) -> {
            known.put(id, e);
            // Names are keyed lower-cased to match forEntity's lookup; a newer entry with the same
            // name replaces the older one.
            byName.put(e.name().toLowerCase(Locale.ROOT), e);
        });
    }

    public Map<UUID, StaffEntry> current() { return current; }

    /** The known staff entry for a player by uuid, else by name; null when not staff. */
    public StaffEntry forEntity(UUID uuid, String name) {
        StaffEntry e = known.get(uuid);
        // The name lookup runs only when the uuid is unknown and a name is given.
        return e != null || name == null ? e : byName.get(name.toLowerCase(Locale.ROOT));
    }

    public void clear() {
        known.clear();
        byName.clear();
        current = Map.of();
    }
}
