package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.util.NotifierDedupe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_1684;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;

/**
 * Small player-event toasts: a totem pop (with the running count for that player), a player
 * entering/leaving render range, an ender pearl thrown, and anyone joining/leaving the tab list.
 *
 * <p>Totem pops arrive through {@link #onTotemPop}; range and tab changes are diffed between
 * snapshots each tick, and pearls are found by scanning the world's entities.
 *
 * <p>{@link #onDisable} wipes everything and {@link #onTick} re-baselines on a world change, so no
 * player or pearl state outlives the module or the world it was seen in.
 */
public class NotifierModule extends dev.h4rt.module.Module {
    /** After a world change, stay silent this long while the tab list and nearby players fill in. */
    private static final long QUIET_MS = 5000;
    /** Per-player cooldowns between repeat toasts of the same kind. */
    private static final long RANGE_COOLDOWN_MS = 20_000;
    private static final long TAB_COOLDOWN_MS = 30_000;
    private static final long PEARL_COOLDOWN_MS = 2_000;

    public final BooleanSetting totemPops = addSetting(new BooleanSetting("Totem Pops",
            "Toast when a player pops a totem, with their count", true));
    public final BooleanSetting visualRange = addSetting(new BooleanSetting("Visual Range",
            "Toast when a player enters or leaves your render range", true));
    public final BooleanSetting pearls = addSetting(new BooleanSetting("Pearls",
            "Toast when another player throws an ender pearl", false));
    public final BooleanSetting joinsLeaves = addSetting(new BooleanSetting("Joins/Leaves",
            "Toast when anyone joins or leaves the tab list (Staff Radar handles staff)", false));
    public final BooleanSetting sound = addSetting(new BooleanSetting("Sound", "Play a ding with each toast", false));

    private final NotifierDedupe dedupe = new NotifierDedupe(3, 3_000);
    /** Totem pops per player; cleared on death, world change or disable. */
    private final Map<UUID, Integer> pops = new HashMap<>();
    private final Set<Integer> seenPearls = new HashSet<>();
    /** uuid to name, so a player who has since gone can still be named in the leave toast. */
    private Map<UUID, String> nearby = new HashMap<>();
    private Map<UUID, String> tab = new HashMap<>();
    /** Compared by reference only, never dereferenced. */
    private class_638 world;
    private long quietUntil;
    private boolean warned;

    public NotifierModule() {
        super("Notifier", "Toasts for totem pops, players entering render range, pearls and tab joins/leaves",
                Category.MISC);
    }

    @Override
    protected void onDisable() {
        reset();
    }

    private void reset() {
        dedupe.clear();
        pops.clear();
        seenPearls.clear();
        nearby = new HashMap<>();
        tab = new HashMap<>();
        world = null;
    }

    /** Counts and toasts a totem pop; only players are counted. */
    public void onTotemPop(class_1297 entity) {
        if (!totemPops.get() || !(entity instanceof class_1657 player)) return;
        int n = pops.merge(player.method_5667(), 1, Integer::sum);
        String who = player == class_310.method_1551().field_1724
                ? "You" : shown(player.method_7334().name());
        toast("pop", player.method_5667().toString(), 0,
                who + " popped " + (n == 1 ? "a totem" : n + " totems"), class_156.method_658());
    }

    @Override
    public void onTick() {
        // Swallow failures so a bug here can't break the tick; only the first one is logged.
        try {
            scan();
        } catch (RuntimeException ex) {
            if (!warned) {
                warned = true;
                H4rtClient.LOGGER.warn("Notifier: tick failed: {}", ex.toString());
            }
        }
    }

    private void scan() {
        class_310 mc = class_310.method_1551();
        class_634 connection = mc.method_1562();
        if (mc.field_1687 == null || mc.field_1724 == null || connection == null) {
            reset();
            return;
        }
        long now = class_156.method_658();
        if (mc.field_1687 != world) {
            reset();
            world = mc.field_1687;
            quietUntil = now + QUIET_MS;
        }
        boolean settled = now >= quietUntil;

        Map<UUID, String> listed = new HashMap<>();
        for (class_640 e : connection.method_45732()) {
            String name = e.method_2966().name();
            if (name != null && !name.isBlank()) listed.put(e.method_2966().id(), name);
        }
        if (mc.field_1724.method_29504()) pops.remove(mc.field_1724.method_5667());
        Map<UUID, String> near = new HashMap<>();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724) continue;
            if (p.method_29504()) pops.remove(p.method_5667());
            String name = listed.get(p.method_5667());
            if (name != null) near.put(p.method_5667(), name);
        }

        if (settled && visualRange.get()) {
            diff(nearby, near, "range", RANGE_COOLDOWN_MS, " entered visual range", " left visual range", now);
        }
        if (settled && joinsLeaves.get()) {
            diff(tab, listed, "tab", TAB_COOLDOWN_MS, " joined", " left", now);
        }
        nearby = near;
        tab = listed;

        if (pearls.get()) {
            Set<Integer> live = new HashSet<>();
            for (class_1297 e : mc.field_1687.method_18112()) {
                if (!(e instanceof class_1684 pearl)) continue;
                live.add(pearl.method_5628());
                if (seenPearls.add(pearl.method_5628()) && settled
                        && pearl.method_24921() instanceof class_1657 p && p != mc.field_1724) {
                    toast("pearl", p.method_5667().toString(), PEARL_COOLDOWN_MS,
                            shown(p.method_7334().name()) + " threw a pearl \u00b7 "
                                    + (int) mc.field_1724.method_5739(p) + "m", now);
                }
            }
            // Forget pearls that no longer exist.
            seenPearls.retainAll(live);
        } else {
            seenPearls.clear();
        }
    }

    /** Names that appeared and disappeared between two snapshots, toasted under {@code type}. */
    private void diff(Map<UUID, String> before, Map<UUID, String> after, String type, long cooldownMs,
                      String in, String out, long now) {
        for (Map.Entry<UUID, String> e : after.entrySet()) {
            if (!before.containsKey(e.getKey())) {
                toast(type + "+", e.getKey().toString(), cooldownMs, shown(e.getValue()) + in, now);
            }
        }
        for (Map.Entry<UUID, String> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                toast(type + "-", e.getKey().toString(), cooldownMs, shown(e.getValue()) + out, now);
            }
        }
    }

    private void toast(String type, String id, long cooldownMs, String text, long now) {
        if (!dedupe.allow(type, id, cooldownMs, now)) return;
        H4rtClient.notifications().pushInfo(text);
        if (sound.get()) {
            class_310.method_1551().method_1483()
                    .method_4873(class_1109.method_4757(class_3417.field_14627, 1.0f, 0.6f));
        }
    }

    /** Apply Name Protect's display-time aliasing; without it enabled, the raw name is used. */
    private static String shown(String name) {
        NameProtectModule protect = H4rtClient.modules().nameProtect;
        String replaced = protect != null && protect.isEnabled() ? protect.replacementForDisplay(name) : null;
        return replaced != null ? replaced : name;
    }
}
