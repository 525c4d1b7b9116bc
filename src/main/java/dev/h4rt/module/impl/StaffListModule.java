package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.staff.StaffDetector;
import dev.h4rt.staff.StaffEntry;
import dev.h4rt.staff.StaffTracker;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_156;
import net.minecraft.class_1934;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;

/**
 * Finds staff on the tab list by rank words in the display name and team fields, keeps them in {@link #tracker}
 * (read by AdminAlert) and toasts staff joining and leaving.
 */
public class StaffListModule extends Module {
    /** After a world change, stay silent this long while the tab list fills in. */
    private static final long QUIET_MS = 5000;

    public final BooleanSetting displayName = addSetting(new BooleanSetting("Display Name", "Look for ranks in the tab display name", true));
    public final BooleanSetting prefix = addSetting(new BooleanSetting("Team Prefix", "Look for ranks in the team prefix", true));
    public final BooleanSetting suffix = addSetting(new BooleanSetting("Team Suffix", "Look for ranks in the team suffix", true));
    public final BooleanSetting teamName = addSetting(new BooleanSetting("Team Name", "Look for ranks in the team's name", true));
    public final StringSetting ranks = addSetting(new StringSetting("Ranks", "Comma-separated rank words that mark staff",
            "owner,admin,manager,developer,mod,moderator,helper,staff,support", 256, "admin,mod,helper"));
    public final BooleanSetting vanished = addSetting(new BooleanSetting("Vanished Staff",
            "Also keep staff who are still connected but hidden from tab or in spectator", true));

    public final StaffTracker tracker = new StaffTracker();
    private class_638 world;
    private long quietUntil;

    public StaffListModule() {
        super("Staff List", "Finds staff on the tab list and toasts when they join or leave", Category.UTILITY);
    }

    @Override
    protected void onDisable() {
        tracker.clear();
        world = null;
    }

    public StaffDetector.DetectConfig detectConfig() {
        return new StaffDetector.DetectConfig(displayName.get(), prefix.get(), suffix.get(), teamName.get(),
                Arrays.stream(ranks.get().toLowerCase(Locale.ROOT).split(",")).map(String::trim)
                        .filter(s -> !s.isEmpty()).toList(), vanished.get());
    }

    /** Staff on the tab list now, vanished ones included. */
    public Collection<StaffEntry> staff() { return tracker.current().values(); }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        class_634 conn = mc.method_1562();
        if (conn == null || mc.field_1687 == null) { tracker.update(Map.of()); world = null; return; }
        long now = class_156.method_658();
        if (mc.field_1687 != world) { world = mc.field_1687; quietUntil = now + QUIET_MS; }
        StaffDetector.DetectConfig cfg = detectConfig();
        Set<UUID> listed = new HashSet<>();
        for (class_640 e : conn.method_45732()) listed.add(e.method_2966().id());
        Map<UUID, StaffEntry> found = new LinkedHashMap<>();
        for (class_640 e : conn.method_2880()) {
            UUID id = e.method_2966().id();
            class_268 team = e.method_2955();
            boolean hidden = !listed.contains(id) || e.method_2958() == class_1934.field_9219;
            StaffEntry s = StaffDetector.classify(e.method_2966().name(), e.method_2971(),
                    team == null ? null : team.method_1144(), team == null ? null : team.method_1136(),
                    team == null ? null : team.method_1197(), hidden, e.method_2959(), cfg);
            if (s != null) found.put(id, s);
        }
        Map<UUID, StaffEntry> before = tracker.current();
        if (now >= quietUntil) {
            found.forEach((id, s) -> { if (!before.containsKey(id)) H4rtClient.notifications().pushInfo("Staff joined: " + s.name()); });
            before.forEach((id, s) -> { if (!found.containsKey(id)) H4rtClient.notifications().pushInfo("Staff left: " + s.name()); });
        }
        tracker.update(found);
    }
}
