/*
 * Schedules reconnect tries. attempt counts each try as failed until joined resets the count. arm
 * sets a due time from a base delay, backed off by that count. due reports the expiry exactly
 * once, disarming as it does.
 */
package dev.h4rt.util;

/**
 * Reconnect countdown: fires once per arm. After 3 failed tries in a row (attempts without a
 * join) each further try doubles the delay, up to 5 minutes.
 */
public class ReconnectPolicy {
    private static final long MAX_DELAY_MS = 300_000L;

    private int failures;
    private boolean armed;
    private long dueAt;

    /** A connection succeeded: the streak of failures ends and any countdown is dropped. */
    public void joined(long nowMs) {
        // Only a join clears the failure count; cancel and due leave it as it is.
        failures = 0;
        armed = false;
    }

    public void arm(long nowMs, long baseDelayMs) {
        long delay = baseDelayMs;
        // Doubling starts at the third failure: with base 5000, 2 failures give 5000, 3 give 10000
        // and 5 give 40000. The loop stops once the delay reaches 300000.
        for (int i = 3; i <= failures && delay < MAX_DELAY_MS; i++) delay *= 2;
        // Math.min pulls an overshoot such as 320000 back to 300000, and the loop bound stops the
        // doubling before the value can overflow.
        dueAt = nowMs + Math.min(delay, MAX_DELAY_MS);
        // Arming again replaces any countdown already running.
        armed = true;
    }

    /** True once when the armed countdown has run out. */
    public boolean due(long nowMs) {
        if (!armed || nowMs < dueAt) return false;
        // Disarms before returning true, so one countdown fires only once.
        armed = false;
        return true;
    }

    public void cancel() {
        armed = false;
    }

    public boolean armed() {
        return armed;
    }

    /** Time left on the countdown, or -1 when none runs. */
    public long remainingMs(long nowMs) {
        // Reports 0 once the countdown is overdue but due has not collected it yet.
        return armed ? Math.max(0, dueAt - nowMs) : -1;
    }

    /** A reconnect try starts; it counts as failed until {@link #joined}. */
    public void attempt() {
        failures++;
    }
}
