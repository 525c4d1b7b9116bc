/*
 * Picks the hotbar slot to eat from. It skips empty slots, golden apples when they aren't allowed,
 * and food that can't always be eaten while the bar is full. Of what remains, it keeps the slot
 * with the highest nutrition plus saturation.
 */
package dev.h4rt.util;

/** Picks the hotbar food to eat. */
public final class FoodChooser {
    private FoodChooser() {}

    /** One hotbar food: its item id and what its food component gives. */
    public record Food(String itemId, int nutrition, float saturation, boolean canAlwaysEat) {}

    /**
     * The slot whose food restores the most (nutrition + saturation; the lower slot on a tie), or
     * -1. Golden apples count only when allowed; on a full bar only food that can always be eaten.
     */
    public static int choose(Food[] hotbar, boolean allowGapples, boolean hungerBarFull) {
        int best = -1;
        for (int i = 0; i < hotbar.length; i++) {
            Food f = hotbar[i];
            // Null entries are empty slots. Any item id ending in golden_apple counts as a golden
            // apple.
            if (f == null || hungerBarFull && !f.canAlwaysEat()
                || !allowGapples && f.itemId().endsWith("golden_apple")) continue;
            // Strict > keeps the earlier slot on a tie, so two foods both worth 14.8 leave the
            // lower index chosen.
            if (best < 0 || value(f) > value(hotbar[best])) best = i;
        }
        return best;
    }

    private static float value(Food f) {
        return f.nutrition() + f.saturation();
    }
}
