/*
 * Classifies a tab-list player as staff by searching the configured text fields for rank words.
 * classify collects the display name, team prefix and team suffix and hands each to rank. rank
 * strips formatting codes, lower-cases the text, blanks out the player's own name and looks for a
 * whole-word rank. The first match goes to color, which walks the parts of the text for a colour.
 * The team name is checked last and never yields a colour.
 */
package dev.h4rt.staff;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5251;

/** Decides from a tab entry's display name and team fields whether the player holds a staff rank. */
public final class StaffDetector {
    private StaffDetector() {}

    /** Which fields are searched, the rank words (lower case), and whether hidden staff are kept. */
    public record DetectConfig(boolean displayName, boolean prefix, boolean suffix, boolean teamName,
                               List<String> ranks, boolean vanished) {}

    /**
     * The staff entry for a tab player, or null when no searched field holds a rank word (the player's own name is
     * ignored). {@code hidden} (spectator or unlisted) marks the entry vanished and drops it unless the config keeps
     * vanished staff. The latency is part of the tab entry but no rule reads it.
     */
    public static StaffEntry classify(String name, class_2561 displayName, class_2561 teamPrefix, class_2561 teamSuffix,
                                      String teamName, boolean hidden, int latency, DetectConfig cfg) {
        // Hidden players are dropped before any text is read, unless the config keeps vanished
        // staff.
        if (hidden && !cfg.vanished()) return null;
        List<class_2561> texts = new ArrayList<>(3);
        // Fields are searched in this order, so a rank in the display name wins over one in the
        // prefix, and the prefix wins over the suffix.
        if (cfg.displayName() && displayName != null) texts.add(displayName);
        if (cfg.prefix() && teamPrefix != null) texts.add(teamPrefix);
        if (cfg.suffix() && teamSuffix != null) texts.add(teamSuffix);
        for (class_2561 t : texts) {
            String rank = rank(t.getString(), name, cfg.ranks());
            if (rank == null) continue;
            class_5251 c = color(t, rank);
            // When color finds nothing, hasColor is false and the colour is stored as 0.
            return new StaffEntry(name, c != null, c == null ? 0 : c.method_27716(), hidden);
        }
        // The team name is a plain string, so a match here always yields an entry without colour.
        return cfg.teamName() && teamName != null && rank(teamName, name, cfg.ranks()) != null
                ? new StaffEntry(name, false, 0, hidden) : null;
    }

    /** The first rank word found as a whole word in {@code text}, with the player's name (a whole word) blanked out. */
    private static String rank(String text, String name, List<String> ranks) {
        // The name is quoted so its characters match literally. It is blanked only where no word
        // character touches it, so a player named Helper whose text is just "Helper" does not
        // match the rank word "helper".
        String s = clean(text).replaceAll("(?<!\\w)" + Pattern.quote(name.toLowerCase(Locale.ROOT)) + "(?!\\w)", " ");
        for (String r : ranks) if (hasWord(s, r)) return r;
        return null;
    }

    private static String clean(String s) {
        // Removes every § together with the character after it, the legacy formatting codes,
        // before lower-casing.
        return s.replaceAll("§.", "").toLowerCase(Locale.ROOT);
    }

    static boolean hasWord(String s, String word) {
        // An empty rank word would match anywhere, so it is rejected outright.
        if (word.isEmpty()) return false;
        // Every occurrence is tried, not only the first: in "moderator mod" the word "mod" fails
        // at 0, because 'e' follows it, and matches at 10.
        for (int i = s.indexOf(word); i >= 0; i = s.indexOf(word, i + 1)) {
            int end = i + word.length();
            // Only letters count as word characters here, so digits or symbols next to the rank
            // still match: "[mod]" and "mod2" both contain "mod" as a word.
            if ((i == 0 || !Character.isLetter(s.charAt(i - 1)))
                    && (end == s.length() || !Character.isLetter(s.charAt(end)))) return true;
        }
        return false;
    }

    /** Colour of the innermost part of the text that holds the rank word. */
    private static class_5251 color(class_2561 t, String rank) {
        // Parts returned by method_10855 are searched first, recursively, so the innermost part
        // holding the word supplies the colour; a part whose result is null lets the search go on.
        for (class_2561 s : t.method_10855()) {
            class_5251 c = color(s, rank);
            if (c != null) return c;
        }
        // Tested on this node's full string; when the style gives null, the caller carries on with
        // the next part or falls back outward.
        return hasWord(clean(t.getString()), rank) ? t.method_10866().method_10973() : null;
    }
}
