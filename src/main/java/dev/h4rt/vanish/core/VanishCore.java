package dev.h4rt.vanish.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighs vanish evidence per staff name into critical alerts. A soft vanish or a tab removal with the body still near
 * is enough alone; a silent tab removal scores {@link #REMOVAL} and then collects the anonymous signals (container
 * sounds) that follow it within {@link #WINDOW_MS}; named signals (an invisible body) score for their name. A removal
 * plus two sounds or one body crosses the threshold. Evidence expires after the window, and a name raises a critical
 * at most once per cooldown.
 */
public final class VanishCore {
    public enum SignalType { INVISIBLE, SOUND }

    static final int THRESHOLD = 60, REMOVAL = 32;
    /** How long evidence counts, and how often the same signal (type and name) may add to it. */
    static final long WINDOW_MS = 30_000, SIGNAL_GAP_MS = 2_000;

    private record Hit(String name, int weight, long at) {}

    private final List<Hit> hits = new ArrayList<>();
    /** Names that silently left tab, by time. */
    private final Map<String, Long> silent = new HashMap<>();
    private final Map<String, Long> lastSignal = new HashMap<>();
    private final Map<String, Long> lastCritical = new HashMap<>();
    private final ArrayDeque<String> critical = new ArrayDeque<>();
    private long cooldownMs = 30_000;

    public void setCriticalCooldownMs(long ms) { cooldownMs = ms; }

    public void onSoftVanish(String name, long nowMs) { hits.add(new Hit(name, THRESHOLD, nowMs)); }

    /** The name is on tab, visible again: its evidence is dropped. */
    public void onStaffReturned(String name) {
        hits.removeIf(h -> h.name.equals(name));
        silent.remove(name);
    }

    public void onStaffRemovedFromTab(String name, boolean bodyNearby, long nowMs) {
        silent.put(name, nowMs);
        hits.add(new Hit(name, bodyNearby ? THRESHOLD : REMOVAL, nowMs));
    }

    /** A signal for {@code name} when {@code named}, else for every name that silently left tab within the window. */
    public void onSignal(SignalType type, String name, int weight, boolean named, long nowMs) {
        Long last = lastSignal.get(type + ":" + name);
        if (last != null && nowMs - last < SIGNAL_GAP_MS) return;
        lastSignal.put(type + ":" + name, nowMs);
        if (named) hits.add(new Hit(name, weight, nowMs));
        else silent.forEach((n, at) -> { if (nowMs - at < WINDOW_MS) hits.add(new Hit(n, weight, nowMs)); });
    }

    /** Expires old evidence and queues a critical for each name over the threshold and out of cooldown. */
    public void tick(long nowMs) {
        hits.removeIf(h -> nowMs - h.at >= WINDOW_MS);
        silent.values().removeIf(at -> nowMs - at >= WINDOW_MS);
        lastSignal.values().removeIf(at -> nowMs - at >= SIGNAL_GAP_MS);
        Map<String, Integer> score = new HashMap<>();
        for (Hit h : hits) score.merge(h.name, h.weight, Integer::sum);
        score.forEach((name, s) -> {
            Long last = lastCritical.get(name);
            if (s < THRESHOLD || last != null && nowMs - last < cooldownMs) return;
            lastCritical.put(name, nowMs);
            critical.add(name);
            hits.removeIf(h -> h.name.equals(name));
        });
    }

    /** The next name to warn about, or null. */
    public String pollCritical() { return critical.poll(); }

    public void reset() {
        hits.clear();
        silent.clear();
        lastSignal.clear();
        lastCritical.clear();
        critical.clear();
    }
}
