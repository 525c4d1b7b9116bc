package dev.h4rt.staff;

import java.util.List;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StaffDetectorTest {
    static final List<String> RANKS = List.of("admin", "mod");
    static final StaffDetector.DetectConfig ALL = new StaffDetector.DetectConfig(true, true, true, true, RANKS, false);

    static StaffEntry classify(String name, class_2561 display, class_2561 prefix, String team,
                               StaffDetector.DetectConfig cfg) {
        return StaffDetector.classify(name, display, prefix, null, team, false, 0, cfg);
    }

    @Test
    void ranksAreWholeWordsOutsideTheNameInTheSearchedFields() {
        // The colour is that of the part holding the rank.
        class_2561 prefix = class_2561.method_43473().method_10852(class_2561.method_43470("x ").method_54663(0xFFFFFF))
                .method_10852(class_2561.method_43470("[MOD] ").method_54663(0x55FF55));
        assertEquals(new StaffEntry("Steve", true, 0x55FF55, false), classify("Steve", null, prefix, null, ALL));
        // The player's own name and longer words hold no rank.
        assertNull(classify("Mod", class_2561.method_43470("Mod the moderator"), null, "models", ALL));
        // Legacy codes are skipped; plain text and team names give no colour.
        assertEquals(new StaffEntry("a", false, 0, false), classify("a", class_2561.method_43470("§c[Admin] a"), null, null, ALL));
        assertEquals(new StaffEntry("a", false, 0, false), classify("a", null, null, "02_admin", ALL));
        // A field switched off is not searched.
        var noPrefix = new StaffDetector.DetectConfig(true, false, true, false, RANKS, false);
        assertNull(classify("Steve", null, prefix, "admin", noPrefix));
    }
}
