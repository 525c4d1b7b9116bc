package dev.h4rt.util;

/**
 * Decides when a drop below a height should fire a relog: once per trip down (re-armed 2 blocks
 * above the height), not within the cooldown of the last one, not within the combat wait.
 */
public class RelogTrigger {
    private static final long LONG_AGO = Long.MIN_VALUE / 4;

    private boolean armed;
    private long lastCombat = LONG_AGO;
    private long lastFire = LONG_AGO;
    private long fireBefore = LONG_AGO;

    public void combat(long nowMs) {
        lastCombat = nowMs;
    }

    public boolean inCombat(long nowMs, long combatMs) {
        return nowMs - lastCombat < combatMs;
    }

    public void disarm() {
        armed = false;
    }

    /** Undoes the last fire: it didn't lead to a relog, so it neither disarms nor starts the cooldown. */
    public void rearm() {
        armed = true;
        lastFire = fireBefore;
    }

    /** True once when y is below triggerY while armed, out of cooldown and out of combat. */
    public boolean update(double y, double triggerY, long nowMs, long cooldownMs, long combatMs) {
        if (y >= triggerY + 2) armed = true;
        if (!armed || y >= triggerY || nowMs - lastFire < cooldownMs || inCombat(nowMs, combatMs)) {
            return false;
        }
        armed = false;
        fireBefore = lastFire;
        lastFire = nowMs;
        return true;
    }
}
