/*
 * Feeds VanishCore timed events and reads raised names with pollCritical after each tick. The
 * events are staff leaving or returning to the tab list, typed signals and soft vanishes. It also
 * checks which sound ids VanishHeuristics flags.
 */
package dev.h4rt.vanish.core;

import org.junit.jupiter.api.Test;

import static dev.h4rt.vanish.core.VanishCore.SignalType.*;
import static org.junit.jupiter.api.Assertions.*;

class VanishCoreTest {
    @Test
    void silentTabRemovalNeedsCorroboration() {
        VanishCore v = new VanishCore();
        v.onStaffRemovedFromTab("Mod", false, 0);
        v.onSignal(SOUND, "nearby", 14, false, 100);
        v.onSignal(SOUND, "nearby", 14, false, 1_000); // same signal within the gap: ignored
        v.onSignal(INVISIBLE, "Other", 35, true, 1_000); // named for someone else
        v.tick(1_000);
        assertNull(v.pollCritical());
        // This sound comes 2,400 ms after the first, past the repeat gap that dropped the copy at
        // 900 ms. So it counts, and Mod is raised.
        v.onSignal(SOUND, "nearby", 14, false, 2_500);
        v.tick(2_500);
        assertEquals("Mod", v.pollCritical());

        // Removal with the body near is enough; evidence expires; a returned name loses it.
        v.onStaffRemovedFromTab("Near", true, 0);
        v.onStaffRemovedFromTab("Old", false, 0);
        v.onStaffRemovedFromTab("Back", false, 40_000);
        v.onStaffReturned("Back");
        v.onSignal(INVISIBLE, "Old", 35, true, 40_000);
        v.onSignal(INVISIBLE, "Back", 35, true, 40_000);
        v.onSignal(SOUND, "nearby", 14, false, 40_000);
        // The removals at 0 are now 40,000 ms old and Back has returned, so none of these signals
        // raises a name.
        v.tick(40_000);
        assertNull(v.pollCritical()); // Near's evidence expired too
        v.onStaffRemovedFromTab("Near", true, 41_000);
        v.tick(41_000);
        assertEquals("Near", v.pollCritical());
    }

    @Test
    void aNameRaisesAtMostOneCriticalPerCooldown() {
        VanishCore v = new VanishCore();
        v.setCriticalCooldownMs(10_000);
        v.onSoftVanish("Mod", 0);
        v.tick(0);
        assertEquals("Mod", v.pollCritical());
        v.onSoftVanish("Mod", 5_000);
        v.tick(5_000);
        // This falls inside the 10,000 ms cooldown that began at 0.
        assertNull(v.pollCritical());
        v.tick(10_000);
        // The cooldown ends at exactly 10,000, and the soft vanish from 5,000 still raises Mod
        // with no new event.
        assertEquals("Mod", v.pollCritical());
    }

    @Test
    void containerSoundsAreSuspicious() {
        assertTrue(VanishHeuristics.suspiciousSound("minecraft:block.chest.open"));
        assertTrue(VanishHeuristics.suspiciousSound("minecraft:block.ender_chest.close"));
        assertTrue(VanishHeuristics.suspiciousSound("minecraft:block.barrel.close"));
        // Only the open and close sounds of containers count, not a locked chest.
        assertFalse(VanishHeuristics.suspiciousSound("minecraft:block.chest.locked"));
        assertFalse(VanishHeuristics.suspiciousSound("minecraft:entity.player.hurt"));
    }
}
