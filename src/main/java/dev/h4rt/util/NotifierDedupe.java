/*
 * Rate-limits toasts in two layers: a cooldown per type and id, counted from the last allowed
 * time, and a sliding window holding the timestamps of recently allowed toasts.
 */
package dev.h4rt.util;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/** Toast gate: a cooldown per type and id, and at most {@code cap} toasts in any {@code windowMs}. */
public class NotifierDedupe {
    private final int cap;
    private final long windowMs;
    private final Map<String, Long> last = new HashMap<>();
    private final ArrayDeque<Long> recent = new ArrayDeque<>();

    public NotifierDedupe(int cap, long windowMs) {
        this.cap = cap;
        this.windowMs = windowMs;
    }

    /** True (and counted) when this toast may show now. */
    public boolean allow(String type, String id, long cooldownMs, long nowMs) {
        // Type and id are joined with a colon to form the key; a refused toast does not restart
        // its cooldown.
        Long prev = last.get(type + ":" + id);
        if (prev != null && nowMs - prev < cooldownMs) return false;
        while (!recent.isEmpty() && nowMs - recent.peekFirst() >= windowMs) recent.pollFirst();
        // Example: cap 3 and window 10000, with toasts allowed at 0, 1000 and 2000: one at 9000 is
        // refused, one at 10000 is allowed once the first has aged out.
        if (recent.size() >= cap) return false;
        // Only allowed toasts are recorded, so refused ones take no room in the window or the
        // cooldown map.
        recent.add(nowMs);
        last.put(type + ":" + id, nowMs);
        return true;
    }

    public void clear() {
        last.clear();
        recent.clear();
    }
}
