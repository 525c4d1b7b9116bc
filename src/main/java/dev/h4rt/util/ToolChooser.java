package dev.h4rt.util;

/** Picks the fastest hotbar tool for a block. */
public final class ToolChooser {
    private ToolChooser() {}

    /**
     * The hotbar slot (0-8) with the highest speed, skipping tools with minDurability uses left or
     * fewer (-1 = can't be damaged, never skipped). The current slot wins a tie; with nothing
     * usable it is kept.
     */
    public static int choose(float[] speeds, int[] usesLeft, int current, int minDurability) {
        int best = -1;
        for (int i = 0; i < 9; i++) {
            if (usesLeft[i] >= 0 && usesLeft[i] <= minDurability) continue;
            if (best < 0 || speeds[i] > speeds[best] || speeds[i] == speeds[best] && i == current) best = i;
        }
        return best < 0 ? current : best;
    }
}
