/*
 * Checks a cooldown kept per type and id pair, and a cap of three passes per three seconds shared
 * by all pairs.
 */
package dev.h4rt.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class NotifierDedupeTest {
    @Test
    void cooldownPerTypeAndIdAndABurstCap() {
        NotifierDedupe d = new NotifierDedupe(3, 3_000);
        assertTrue(d.allow("tab+", "a", 30_000, 0));
        assertFalse(d.allow("tab+", "a", 30_000, 10_000));
        assertTrue(d.allow("tab-", "a", 30_000, 10_000));
        assertTrue(d.allow("pop", "a", 0, 10_000));
        assertTrue(d.allow("pop", "a", 0, 11_000));
        assertFalse(d.allow("pop", "b", 0, 12_000)); // fourth within 3 s
        // Passes exactly 3,000 ms old stop counting, and the refusal at 12,000 never counted.
        assertTrue(d.allow("pop", "b", 0, 13_000));
        // The cooldown ends at exactly 30,000; the refusal at 10,000 did not restart it.
        assertTrue(d.allow("tab+", "a", 30_000, 30_000));
    }
}
