package dev.h4rt.notification;

import java.util.ArrayList;
import java.util.List;

/** Short-lived toasts; the overlay draws the live ones. */
public class NotificationManager {
    /** How long a toast stays. */
    public static final long DURATION_MS = 3500;
    private static final int MAX = 5;

    /** A toast and when it was pushed (System.currentTimeMillis()). */
    public record Toast(String text, long shownAt) { }

    private final List<Toast> toasts = new ArrayList<>();

    public synchronized void pushInfo(String text) {
        toasts.add(new Toast(text, System.currentTimeMillis()));
        if (toasts.size() > MAX) toasts.remove(0);
    }

    /** The live toasts, oldest first; expired ones are dropped. */
    public synchronized List<Toast> active(long nowMs) {
        toasts.removeIf(t -> nowMs - t.shownAt() >= DURATION_MS);
        return List.copyOf(toasts);
    }
}
