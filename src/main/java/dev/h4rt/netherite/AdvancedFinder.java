package dev.h4rt.netherite;

import dev.h4rt.H4rtClient;
import dev.h4rt.mixin.ClientWorldPredictionAccessor;
import dev.h4rt.module.impl.NetheriteFinderModule;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7202;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * Probes the blocks of the sections {@link NetheriteScanner} reports, within reach, by
 * sending start-dig packets from a non-tool hotbar slot and a single abort afterwards.
 *
 * <p>Speed is a budget earned every tick; each probe costs one. Sections whose remaining
 * blocks are all probed are marked done.
 */
public final class AdvancedFinder {

    /** Reach used for probing, in blocks. */
    private static final double REACH = 5.0;
    private static final double REACH_SQ = REACH * REACH;

    /** Budget earned per tick. */
    private static final double PROBES_PER_TICK = 18.0;

    /** Cap on the saved-up budget. */
    private static final double BURST = 600.0;

    private static final int RECOUNT_INTERVAL_TICKS = 10;

    private final NetheriteFinderModule module;
    private final Map<NetheriteScanner.Section, Scan> scans = new HashMap<>();
    private final Set<NetheriteScanner.Section> done = new HashSet<>();
    private boolean armed;
    private int ticks;
    private double budget;
    private int recountCooldown;
    private int handWarning;
    private class_638 level;

    public AdvancedFinder(NetheriteFinderModule module) {
        this.module = module;
    }

    public boolean armed() { return armed; }

    public boolean isDone(NetheriteScanner.Section s) { return done.contains(s); }

    public void arm() { armed = true; }

    public void disarm() { armed = false; }

    public void reset() {
        armed = false;
        scans.clear();
        done.clear();
        budget = 0;
        level = null;
    }

    /** Forgets all scans when the world changes. */
    public void maintain() {
        class_638 world = class_310.method_1551().field_1687;
        if (world != level) {
            scans.clear();
            done.clear();
            level = world;
        }
    }

    public void tick() {
        if (!armed) {
            return;
        }
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        class_638 world = mc.field_1687;
        class_634 net = mc.method_1562();
        if (player == null || world == null || net == null || mc.field_1761 == null) {
            return;
        }

        this.ticks++;
        budget = Math.min(BURST, budget + PROBES_PER_TICK);
        if (handWarning > 0) {
            handWarning--;
        }
        if (!NetheriteScanner.isNether(world)) {
            return;
        }
        if (mc.field_1755 != null || player.method_6115() || mc.field_1761.method_2923()) {
            return; // not while a screen is open, an item is in use or a block is being broken
        }

        class_243 eye = player.method_33571();
        refreshScans(world, eye);
        if (scans.isEmpty() || budget < 1) {
            return;
        }

        List<Probe> queue = collect(world, eye);
        if (queue.isEmpty()) {
            return;
        }

        int active = player.method_31548().method_67532();
        int slot = probeSlot(player, active);
        if (slot < 0) {
            if (handWarning <= 0) {
                handWarning = 200;
                if (H4rtClient.notifications() != null) {
                    H4rtClient.notifications()
                            .pushInfo("Netherite Advanced Finder \u00b7 needs an empty or non-tool hotbar slot");
                }
            }
            return;
        }

        if (slot != active) {
            net.method_52787(new class_2868(slot));
        }

        class_2338 last = null;
        for (Probe probe : queue) {
            if (budget < 1) {
                break;
            }
            sendAction(net, world, class_2846.class_2847.field_12968, probe.pos); // START_DESTROY_BLOCK
            probe.scan.probed.set(probe.index);
            probe.scan.dirty = true;
            budget -= 1;
            last = probe.pos;
        }
        if (last != null) {
            sendAction(net, world, class_2846.class_2847.field_12971, last); // ABORT_DESTROY_BLOCK (once)
        }
        if (slot != active) {
            net.method_52787(new class_2868(active));
        }
    }

    // ------------------------------------------------------------------

    private void refreshScans(class_638 world, class_243 eye) {
        Set<NetheriteScanner.Section> live = new HashSet<>(module.scanner.snapshot());
        scans.keySet().retainAll(live);
        for (NetheriteScanner.Section section : live) {
            if (done.contains(section) || scans.containsKey(section)) {
                continue;
            }
            if (distanceToSectionSq(eye, section) <= REACH_SQ) {
                scans.put(section, new Scan(section));
            }
        }

        if (recountCooldown-- > 0) {
            return;
        }
        recountCooldown = RECOUNT_INTERVAL_TICKS;
        Iterator<Scan> iter = scans.values().iterator();
        while (iter.hasNext()) {
            Scan scan = iter.next();
            if (!scan.dirty) {
                continue;
            }
            scan.dirty = false;
            if (!hasUnprobed(world, scan)) {
                iter.remove();
                done.add(scan.section);
            }
        }
    }

    /**
     * Unprobed blocks worth probing in the tracked sections within reach: the coarse grid
     * first, then the rest, each nearest first.
     */
    private List<Probe> collect(class_638 world, class_243 eye) {
        List<Probe> coarsePass = new ArrayList<>();
        List<Probe> finePass = new ArrayList<>();
        int radius = (int) Math.ceil(REACH);
        int px = (int) Math.floor(eye.field_1352);
        int py = (int) Math.floor(eye.field_1351);
        int pz = (int) Math.floor(eye.field_1350);
        class_2338.class_2339 mpos = new class_2338.class_2339();

        for (Scan scan : scans.values()) {
            int x0 = scan.section.chunkX() << 4;
            int y0 = scan.section.sectionY() << 4;
            int z0 = scan.section.chunkZ() << 4;
            int minX = Math.max(x0, px - radius);
            int maxX = Math.min(x0 + 15, px + radius);
            int minY = Math.max(y0, py - radius);
            int maxY = Math.min(y0 + 15, py + radius);
            int minZ = Math.max(z0, pz - radius);
            int maxZ = Math.min(z0 + 15, pz + radius);
            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        int lx = x & 15;
                        int ly = y & 15;
                        int lz = z & 15;
                        int index = (ly << 8) | (lz << 4) | lx;
                        if (scan.probed.get(index)) {
                            continue;
                        }
                        mpos.method_10103(x, y, z);
                        double distanceSq = distanceToBlockSq(eye, mpos);
                        if (distanceSq > REACH_SQ) {
                            continue;
                        }
                        if (!worthProbing(world, mpos)) {
                            scan.probed.set(index);
                            continue;
                        }
                        // The center of every 3x3x3 cell goes into the coarse pass, which is
                        // sent before all other blocks.
                        Probe probe = new Probe(scan, index, mpos.method_10062(), distanceSq);
                        boolean coarse = (lx % 3 == 1) && (ly % 3 == 1) && (lz % 3 == 1);
                        (coarse ? coarsePass : finePass).add(probe);
                    }
                }
            }
        }

        coarsePass.sort(Comparator.comparingDouble(p -> p.distanceSq));
        finePass.sort(Comparator.comparingDouble(p -> p.distanceSq));
        coarsePass.addAll(finePass);
        return coarsePass;
    }

    private static boolean hasUnprobed(class_638 world, Scan scan) {
        int x0 = scan.section.chunkX() << 4;
        int y0 = scan.section.sectionY() << 4;
        int z0 = scan.section.chunkZ() << 4;
        class_2338.class_2339 mpos = new class_2338.class_2339();
        for (int i = scan.probed.nextClearBit(0); i < 4096; i = scan.probed.nextClearBit(i + 1)) {
            mpos.method_10103(x0 + (i & 15), y0 + (i >> 8), z0 + ((i >> 4) & 15));
            if (worthProbing(world, mpos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-air blocks without fluid, other than the excluded block, that pass the state's
     * shape check and have a positive hardness (neither unbreakable nor instantly broken).
     */
    private static boolean worthProbing(class_638 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || !state.method_26227().method_15769() || state.method_27852(class_2246.field_22109)) {
            return false;
        }
        return state.method_26216() && state.method_26214(world, pos) > 0;
    }

    private static void sendAction(class_634 net, class_638 world,
                                   class_2846.class_2847 action, class_2338 pos) {
        try (class_7202 seq = ((ClientWorldPredictionAccessor) world).h4rtclient$getPendingUpdateManager().method_41937()) {
            net.method_52787(new class_2846(action, pos, class_2350.field_11036, seq.method_41942()));
        }
    }

    // ------------------------------------------------------------------

    private static double distanceToSectionSq(class_243 from, NetheriteScanner.Section section) {
        double x0 = section.chunkX() * 16.0;
        double y0 = section.sectionY() * 16.0;
        double z0 = section.chunkZ() * 16.0;
        double dx = Math.max(0, Math.max(x0 - from.field_1352, from.field_1352 - (x0 + 16)));
        double dy = Math.max(0, Math.max(y0 - from.field_1351, from.field_1351 - (y0 + 16)));
        double dz = Math.max(0, Math.max(z0 - from.field_1350, from.field_1350 - (z0 + 16)));
        return dx * dx + dy * dy + dz * dz;
    }

    private static double distanceToBlockSq(class_243 from, class_2338 pos) {
        double dx = Math.max(0, Math.max(pos.method_10263() - from.field_1352, from.field_1352 - (pos.method_10263() + 1.0)));
        double dy = Math.max(0, Math.max(pos.method_10264() - from.field_1351, from.field_1351 - (pos.method_10264() + 1.0)));
        double dz = Math.max(0, Math.max(pos.method_10260() - from.field_1350, from.field_1350 - (pos.method_10260() + 1.0)));
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * A bare-hand slot: the active one when it is not a tool, else an empty slot, else any
     * non-tool slot; -1 when the hotbar holds only tools.
     */
    private static int probeSlot(class_746 player, int active) {
        if (!isTool(player.method_31548().method_5438(active))) {
            return active;
        }
        for (int i = 0; i < 9; i++) {
            if (player.method_31548().method_5438(i).method_7960()) {
                return i;
            }
        }
        for (int i = 0; i < 9; i++) {
            if (!isTool(player.method_31548().method_5438(i))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isTool(class_1799 stack) {
        return stack.method_57826(class_9334.field_50077);
    }

    private record Probe(Scan scan, int index, class_2338 pos, double distanceSq) {}

    private static final class Scan {
        final NetheriteScanner.Section section;
        final BitSet probed = new BitSet(4096);
        boolean dirty;

        Scan(NetheriteScanner.Section s) {
            this.section = s;
        }
    }

}
