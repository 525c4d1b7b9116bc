/*
 * Pure scoring for choosing armor automatically. score folds a piece's stats into one number.
 * shouldSwap compares the worn piece's score with the best candidate's, under rules that keep some
 * pieces on.
 */
package dev.h4rt.util;

/** Rates armor pieces and decides whether a better one replaces the worn piece. */
public final class ArmorScorer {
    private ArmorScorer() {}

    /**
     * Armor points weigh most, then toughness and Protection; the other protections, Unbreaking
     * and Mending only break near-ties.
     */
    public static double score(double armor, double toughness, int protection, int otherProtection,
                               int unbreaking, int mending) {
        // Example: 8 armor points, 2 toughness and Protection IV give 80 + 8 + 12 = 100, while
        // Unbreaking III adds only 0.6.
        return armor * 10 + toughness * 4 + protection * 3 + otherProtection
            + unbreaking * 0.2 + mending * 0.5;
    }

    /**
     * A cursed worn piece can't come off, a worn elytra stays while Keep Elytra is on or while
     * airborne, and otherwise only a strictly higher score replaces (an empty slot scores -1).
     */
    public static boolean shouldSwap(double wornScore, boolean wornIsGlider, boolean wornCursed,
                                     double bestScore, boolean keepElytra, boolean airborne) {
        // && binds tighter than ||, so the airborne and Keep Elytra rule applies only when the
        // worn piece is a glider; a cursed piece blocks the swap whatever the scores.
        if (wornCursed || wornIsGlider && (keepElytra || airborne)) return false;
        // Equal scores keep the worn piece, so two equally good pieces are never swapped.
        return bestScore > wornScore;
    }
}
