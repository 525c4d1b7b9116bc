package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.staff.StaffDetector;
import dev.h4rt.staff.StaffEntry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Marks media creators and staff in the player list with a small icon. Staff detection uses
 * {@link StaffListModule}'s detection settings; media is matched by keywords and camera emoji in
 * the display name and team fields.
 */
public class StaffIconsModule extends Module {
    private static final int MEDIA_COLOR = 0xFF55FF;          // pink, for the media icon
    private static final int STAFF_FALLBACK_COLOR = 0xFF5555; // red, used when the rank has none

    private static final List<String> MEDIA_KEYWORDS = List.of(
            "media", "youtube", "youtuber", "streamer", "twitch", "tiktok", "creator", "partner");

    public final BooleanSetting media = addSetting(new BooleanSetting("Media", "Show media icons", true));
    public final BooleanSetting staff = addSetting(new BooleanSetting("Staff", "Show staff icons", true));
    public final ModeSetting position = addSetting(new ModeSetting("Position", "Icon position", "Prefix", "Prefix", "Suffix"));

    private volatile Map<String, Integer> staffColors = Map.of();
    private volatile Set<String> mediaNames = Set.of();
    private int ticks;

    public StaffIconsModule() {
        super("Media/StaffNames/Icons", "Marks media & staff players with icons (uses StaffList's detection settings)", Category.UTILITY);
    }

    @Override
    protected void onDisable() {
        staffColors = Map.of();
        mediaNames = Set.of();
    }

    @Override
    public void onTick() {
        if (ticks++ % 20 != 0) return; // ~1s
        rescan();
    }

    private void rescan() {
        class_634 conn = class_310.method_1551().method_1562();
        StaffListModule staffList = H4rtClient.modules().staffList;
        if (conn == null || staffList == null) {
            onDisable();
            return;
        }
        StaffDetector.DetectConfig cfg = staffList.detectConfig();

        Map<String, Integer> staffOut = new HashMap<>();
        Set<String> mediaOut = new HashSet<>();

        for (class_640 info : conn.method_2880()) {
            String name = info.method_2966().name();
            if (name == null || name.isEmpty()) continue;

            class_268 team = info.method_2955();
            class_2561 prefix = team == null ? null : team.method_1144();
            class_2561 suffix = team == null ? null : team.method_1136();
            String teamName = team == null ? null : team.method_1197();

            StaffEntry e = StaffDetector.classify(name, info.method_2971(), prefix, suffix, teamName, false,
                    info.method_2959(), cfg);
            if (e != null) {
                staffOut.put(name, e.hasColor() ? (e.color() & 0xFFFFFF) : STAFF_FALLBACK_COLOR);
                continue;
            }
            if (isMedia(name, info.method_2971(), prefix, suffix, teamName)) mediaOut.add(name);
        }
        staffColors = staffOut;
        mediaNames = mediaOut;
    }

    /** Media check against the display name and team fields, ignoring the player's own name. */
    private static boolean isMedia(String name, class_2561 display, class_2561 prefix, class_2561 suffix, String teamName) {
        String combined = plain(display) + " " + plain(prefix) + " " + plain(suffix) + " "
                + (teamName == null ? "" : teamName);
        if (combined.contains("📹") || combined.contains("🎥")) return true;
        String lower = combined.toLowerCase(Locale.ROOT).replace(name.toLowerCase(Locale.ROOT), " ");
        for (String kw : MEDIA_KEYWORDS) if (lower.contains(kw)) return true;
        return false;
    }

    private static String plain(class_2561 t) {
        return t == null ? "" : t.getString();
    }

    /**
     * Prepends/appends a small colored icon to a player-list name. {@code original} is returned
     * untouched when nothing applies (disabled module, missing name, or no enabled icon matches).
     */
    public class_2561 decorate(class_2561 original, String name) {
        if (!isEnabled() || original == null || name == null) return original;

        Integer staffColor = staff.get() ? staffColors.get(name) : null;
        boolean isMedia = staffColor == null && media.get() && mediaNames.contains(name);
        if (staffColor == null && !isMedia) return original;

        class_5250 icon = class_2561.method_43470(staffColor != null ? "★" : "▶")
                .method_54663(staffColor != null ? staffColor : MEDIA_COLOR);

        class_5250 out = class_2561.method_43473();
        if (position.check("Prefix")) {
            out.method_10852(icon).method_27693(" ").method_10852(original);
        } else {
            out.method_10852(original).method_27693(" ").method_10852(icon);
        }
        return out;
    }
}
