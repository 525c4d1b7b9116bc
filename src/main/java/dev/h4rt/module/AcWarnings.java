package dev.h4rt.module;

import java.util.Map;

/**
 * Read-only warning catalog: a one-line reason why a module can get you flagged
 * on anticheats, keyed by module name.
 */
public final class AcWarnings {

    private static final Map<String, String> REASONS = Map.ofEntries(
	Map.entry("FastUse",       "removes item-use cooldown (a no-slow / fast-use flag)"),
	Map.entry("HitBox",        "expands your reach past vanilla (a reach flag, especially above ~0.1)"),
	Map.entry("Auto Crystal",  "very fast auto-attacks; break range above 3 exceeds vanilla reach"),
	Map.entry("AutoClicker",   "machine-steady click timing (a CPS / autoclicker flag)"),
	Map.entry("Triggerbot",    "auto-attacks the instant you look at a target (aura-like timing)"),
	Map.entry("Mace Bomber",   "forces strafe input and auto-attacks mid-air (unusual movement)"),
	Map.entry("AimAssist",     "pulls your aim toward targets (an aim-pattern flag)"),
	Map.entry("RelogBypass",   "staff can see relog / combat-log patterns — ban risk")
    );

    private AcWarnings() {}

    /** Returns the warning for a module name, or {@code null} if no warning is documented. */
    public static String of(String moduleName) {
	return REASONS.get(moduleName);
    }
}
