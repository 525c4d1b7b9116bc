package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.staff.StaffEntry;
import dev.h4rt.vanish.core.VanishCore;
import dev.h4rt.vanish.core.VanishHeuristics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_742;
import net.minecraft.class_9779;

/**
 * Big centre-screen warning when a loaded player is on the staff list and
 * within range. Reuses {@link StaffListModule}'s tracker (Vanished Staff
 * detection included). No chat message, per-player cooldown, tick packet cost
 * zero, draw only runs while a warning is on screen.
 */
public class AdminAlertModule extends dev.h4rt.module.Module {

    private static final int CRIMSON = 0xB30F28, GREY = 0xAAAAAA;
    private static final int FADE_IN = 10, HOLD = 60, FADE_OUT = 20, TOTAL = FADE_IN + HOLD + FADE_OUT;
    private static final float MAX_SCALE = 3.0f, FIT_WIDTH = 0.9f;

    public final SliderSetting range = addSetting(new SliderSetting("Range", "How close a loaded staff player must be to warn you", 64, 16, 256, 4, "m"));
    public final SliderSetting cooldown = addSetting(new SliderSetting("Re-alert Cooldown", "Seconds before the same staff player warns you again while still near", 30, 5, 120, 5, "s"));
    public final BooleanSetting sound = addSetting(new BooleanSetting("Sound", "Play a quiet UI sound with the warning", false));

    /** Anti-vanish: also warn when a known staff member goes invisible, hides
     *  from the tab list, or silently leaves tab (corroborated by a nearby
     *  invisible body or container sound). */
    public final BooleanSetting antiVanish = addSetting(new BooleanSetting("Anti-Vanish",
            "Also warn when a known staff member vanishes: goes spectator / hidden from tab while still connected, or drops off tab with no leave message and is given away by a nearby invisible body or container sounds. "
                    + "Needs Staff List on with Vanished Staff enabled", true));

    private Map<UUID, Long> seen = new HashMap<>();

    // Anti-vanish state. Staff players are tracked by NAME (the tab name is the
    // only identity we keep once someone has fully vanished).
    private final VanishCore vanish = new VanishCore();
    private Map<String, Boolean> prevStaff = new HashMap<>();

    private long tick;
    private class_2561 title, subtitle;
    private int age = -1;

    public AdminAlertModule() {
        super("AdminAlert", "Centre-screen warning when a known staff player is loaded near you. "
                + "Uses Staff Radar+ detection (keep Staff List on). With Anti-Vanish on it also catches staff who soft-vanish "
                + "(spectator / hidden from tab while still connected) and, for staff fully hidden from your client, "
                + "corroborates a silent tab removal with nearby invisible bodies and container sounds", Category.UTILITY);
    }

    @Override
    protected void onEnable() { seen = new HashMap<>(); prevStaff = new HashMap<>(); vanish.reset(); }

    @Override
    protected void onDisable() { seen = new HashMap<>(); prevStaff = new HashMap<>(); vanish.reset(); age = -1; }

    @Override
    public void onTick() {
        try {
            if (age >= 0 && ++age >= TOTAL) age = -1;
            scan();
            antiVanishScan();
        } catch (Throwable ignored) {}
    }

    private void scan() {
        class_310 mc = class_310.method_1551();
        StaffListModule list = H4rtClient.modules() == null ? null : H4rtClient.modules().staffList;
        if (mc.field_1687 == null || mc.field_1724 == null || list == null) { seen = new HashMap<>(); return; }
        tick++;
        long cd = cooldown.getInt() * 20L;
        Map<UUID, Long> next = new HashMap<>();
        String who = null;
        double bestSq = Double.MAX_VALUE;

        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724) continue;
            Long last = seen.get(p.method_5667());
            double r = range.get() + (last != null ? 4 : 0); // small hysteresis so re-entrants don't strobe
            double dSq = mc.field_1724.method_5858(p);
            if (dSq > r * r) continue;
            StaffEntry e = list.tracker.forEntity(p.method_5667(), p.method_7334().name());
            if (e == null) continue;
            boolean fire = last == null || tick - last >= cd;
            next.put(p.method_5667(), fire ? tick : last);
            if (fire && dSq < bestSq) { bestSq = dSq; who = e.name(); }
        }
        seen = next;
        if (who != null) warn(who);
    }

    // --------------------------------------------------- anti-vanish scanning

    private void antiVanishScan() {
        if (!antiVanish.get()) { vanish.reset(); prevStaff = new HashMap<>(); return; }
        class_310 mc = class_310.method_1551();
        StaffListModule list = H4rtClient.modules() == null ? null : H4rtClient.modules().staffList;
        class_634 conn = mc.method_1562();
        if (mc.field_1687 == null || mc.field_1724 == null || list == null || conn == null) {
            vanish.reset(); prevStaff = new HashMap<>(); return;
        }

        long now = System.currentTimeMillis();
        vanish.setCriticalCooldownMs(cooldown.getInt() * 1000L);

        // Live staff state (name -> vanished) and the currently-connected names.
        Map<String, Boolean> nowStaff = new HashMap<>();
        for (StaffEntry e : list.staff()) nowStaff.put(e.name(), e.vanished());
        var connected = new HashSet<String>();
        for (class_640 pi : conn.method_2880()) {
            String n = pi.method_2966().name();
            if (n != null) connected.add(n.toLowerCase(Locale.ROOT));
        }

        // 1) Soft vanish: still connected but now hidden. One hit per
        //    not-vanished -> vanished transition.
        for (var entry : nowStaff.entrySet()) {
            boolean nowV = entry.getValue();
            Boolean wasV = prevStaff.get(entry.getKey());
            if (nowV && !(wasV != null && wasV)) vanish.onSoftVanish(entry.getKey(), now);
            else if (!nowV) vanish.onStaffReturned(entry.getKey());
        }
        // 2) Tab removal: a known, not-vanished staff name dropped off the staff
        //    list and is no longer connected. Corroborate with that player still
        //    being loaded within range.
        for (var entry : prevStaff.entrySet()) {
            String name = entry.getKey();
            boolean prevV = entry.getValue();
            if (!prevV && !nowStaff.containsKey(name)
                    && !connected.contains(name.toLowerCase(Locale.ROOT))) {
                vanish.onStaffRemovedFromTab(name, entityNearby(mc, name), now);
            }
        }
        prevStaff = nowStaff;

        // 3) Invisible body of a staff member within range.
        double rangeSq = range.get() * range.get();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724 || !p.method_5767() || mc.field_1724.method_5858(p) > rangeSq) continue;
            String n = p.method_7334().name();
            if (n != null && list.tracker.forEntity(p.method_5667(), n) != null) {
                vanish.onSignal(VanishCore.SignalType.INVISIBLE, n, 35, true, now);
            }
        }

        vanish.tick(now);
        String who = vanish.pollCritical();
        if (who != null) warn(who);
    }

    /**
     * Suspicious container sound at a location. Counts as a vanish signal only
     * when it is within range and no visible player is near that spot.
     */
    public void onSuspiciousSound(double x, double y, double z, String soundId) {
        try {
            if (!isEnabled() || !antiVanish.get() || !VanishHeuristics.suspiciousSound(soundId)) return;
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null || mc.field_1724 == null) return;
            // Gate on range so a chest clack on the far side of the world does
            // not corroborate an unrelated recently-silent staff member.
            double rangeSq = range.get() * range.get();
            double dx = x - mc.field_1724.method_23317(), dy = y - mc.field_1724.method_23318(), dz = z - mc.field_1724.method_23321();
            if (dx * dx + dy * dy + dz * dz > rangeSq) return;
            // If anyone near that spot is actually visible, it is not a hidden
            // player at work. Only a sound with no visible player nearby counts.
            if (visiblePlayerNear(mc, x, y, z)) return;
            vanish.onSignal(VanishCore.SignalType.SOUND, "nearby",
                    14, false, System.currentTimeMillis());
        } catch (Throwable ignored) {}
    }

    /** True if a known staff member (by name, e.g. one who has fully left tab)
     *  is currently a loaded player within range. */
    private boolean entityNearby(class_310 mc, String name) {
        double rangeSq = range.get() * range.get();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724 || !name.equalsIgnoreCase(p.method_7334().name())) continue;
            if (mc.field_1724.method_5858(p) <= rangeSq) return true;
        }
        return false;
    }

    /** A sound only indicts a hidden player if there is no ordinary, visible
     *  player within four blocks of it (which would be the sound source). */
    private boolean visiblePlayerNear(class_310 mc, double x, double y, double z) {
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724 || p.method_5767()) continue;
            if (p.method_5649(x, y, z) <= 16.0) return true; // within 4 blocks
        }
        return false;
    }

    public void warn(String adminName) {
        title = class_2561.method_43470("be careful.. " + adminName + " is watching").method_10862(class_2583.field_24360.method_10982(true));
        subtitle = class_2561.method_43470("Goodluck h4rt user.");
        age = 0;

        if (sound.get()) {
            class_310.method_1551().method_1483().method_4873(class_1109.method_4757(class_3417.field_14793.comp_349(), 0.7f, 0.5f));
        }
    }

    public void render(class_332 g, class_9779 tc) {
        try {
            if (!isEnabled() || age < 0 || title == null) return;
            float t = age + tc.method_60637(false);
            float fade = t < FADE_IN ? t / FADE_IN : t < FADE_IN + HOLD ? 1f : (TOTAL - t) / FADE_OUT;
            int alpha = Math.min(255, (int) (fade * 255));
            if (alpha <= 8) return;

            class_327 tr = class_310.method_1551().field_1772;
            int sw = g.method_51421(), sh = g.method_51443();
            int titleW = Math.max(1, tr.method_27525(title)), subW = Math.max(1, tr.method_27525(subtitle));
            float scale = Math.min(MAX_SCALE, sw * FIT_WIDTH / titleW);
            float subScale = Math.min(scale * 0.5f, sw * FIT_WIDTH / subW);
            int top = sh / 3;

            int a = alpha << 24;
            g.method_51448().pushMatrix();
            g.method_51448().translate(sw / 2f, top);
            g.method_51448().pushMatrix();
            g.method_51448().scale(scale, scale);
            g.method_51439(tr, title, -titleW / 2, 0, a | CRIMSON, true);
            g.method_51448().popMatrix();
            g.method_51448().translate(0, tr.field_2000 * scale + 4);
            g.method_51448().scale(subScale, subScale);
            g.method_51439(tr, subtitle, -subW / 2, 0, a | GREY, true);
            g.method_51448().popMatrix();
        } catch (Throwable ignored) {}
    }
}
