/*
 * Reaches Litematica and Baritone only through two nested classes, guarded by flags that check
 * each mod's classes without loading them. A build flows from placing a schematic, through a
 * material count that Litematica finishes over later ticks, to Baritone's builder. All state is
 * static and shared: the pending count callback, the last count, and the restock fields that the
 * end-of-tick hook drives. When Baritone pauses on its own, restocking picks a storage, waits for
 * its screen to open, takes the needed stacks and resumes.
 */
package dev.h4rt.build;

import baritone.api.BaritoneAPI;
import baritone.api.IBaritone;
import baritone.api.Settings;
import dev.h4rt.H4rtClient;
import dev.h4rt.market.Prices;
import dev.h4rt.module.impl.AutoBuilderModule;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2611;
import net.minecraft.class_2627;
import net.minecraft.class_310;
import net.minecraft.class_3719;
import net.minecraft.class_3965;

/**
 * Litematica (the schematics folder, placing at the player, counting materials) and Baritone
 * (building the placement), each used only when its mod is loaded. Their calls sit in the nested
 * classes, which load only then. Auto Restock runs here while a build is paused short of blocks.
 */
public final class BuildBridge {
    private BuildBridge() {}

    public enum Status { IDLE, BUILDING, PAUSED, ERROR }

    /**
     * Class.forName is called with initialize false, so the check runs no static initializer of
     * the other mod.
     */
    private static final boolean LITEMATICA = present("fi.dy.masa.litematica.data.DataManager");
    private static final boolean BARITONE = present("baritone.api.BaritoneAPI");
    /** Ticks to wait for Litematica's count before handing over what it has. */
    private static final int COUNT_TIMEOUT = 600;

    /**
     * error is set by a failed build and cleared by a later build or stop; userPaused separates a
     * pause asked for here from one Baritone makes itself, and only the latter starts restocking.
     */
    private static boolean error, userPaused;
    /**
     * Callback waiting for Litematica's count; pendingTicks counts ticks it has waited,
     * restockTicks the ticks spent waiting for a storage screen.
     */
    private static Consumer<List<MaterialPlan.Entry>> pending;
    private static int pendingTicks, restockTicks;
    /** The last count, for inventory rescans and restocking. */
    private static List<MaterialPlan.Entry> counted;
    /**
     * Storage positions already opened in this build; cleared by build and stop so each may be
     * opened once per build.
     */
    private static final Set<class_2338> restocked = new HashSet<>();
    /**
     * Non-null while waiting for the storage at this position to open.
     */
    private static class_2338 restockAt;
    /**
     * Item ids still short, fixed when a storage is chosen and used once its screen opens.
     */
    private static Set<String> needed;

    static {
        // Runs when the class is first used, so tick is registered only after some static member
        // of this class is touched.
        ClientTickEvents.END_CLIENT_TICK.register(c -> tick());
    }

    private static boolean present(String cls) {
        try {
            Class.forName(cls, false, BuildBridge.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean ready() {
        return LITEMATICA && BARITONE;
    }

    /**
     * Walks the folder recursively; any I/O or runtime failure gives an empty list instead of an
     * exception.
     */
    public static List<Path> schematicFiles() {
        if (!LITEMATICA) return List.of();
        try (Stream<Path> s = Files.walk(Lm.dir())) {
            return s.filter(p -> p.toString().endsWith(".litematic")).sorted().toList();
        } catch (IOException | RuntimeException e) {
            return List.of();
        }
    }

    public static String selectedName() {
        return LITEMATICA ? Lm.selected() : null;
    }

    /**
     * The old count is dropped first so rescans and restocking never use another placement's
     * materials; a missing player throws and is reported as false.
     */
    public static boolean placeAtPlayer(Path file) {
        try {
            counted = null;
            return LITEMATICA && Lm.place(file, class_310.method_1551().field_1724.method_24515());
        } catch (RuntimeException e) {
            H4rtClient.LOGGER.warn("Litematica placement failed", e);
            return false;
        }
    }

    /** Asks Litematica to count the placement; the answer comes on a later tick. */
    public static boolean requestMaterials(Consumer<List<MaterialPlan.Entry>> onResult) {
        // selectedName is null without Litematica, which also keeps Lm from loading here. A second
        // request replaces the pending callback, so the first one is never called.
        if (selectedName() == null) return false;
        Lm.recount();
        pending = onResult;
        pendingTicks = 0;
        return true;
    }

    /** The last count with "available" read again from the inventory; null before a count. */
    public static List<MaterialPlan.Entry> rescanInventory() {
        var player = class_310.method_1551().field_1724;
        if (counted == null || player == null) return null;
        class_1661 inv = player.method_31548();
        counted = counted.stream().map(e -> {
            int have = 0;
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (!s.method_7960() && Prices.id(s.method_7909()).equals(e.itemId())) have += s.method_7947();
            }
            return new MaterialPlan.Entry(e.itemId(), e.displayName(), e.missing(), have);
        }).toList();
        return counted;
    }

    /**
     * Order matters: no Baritone reads as IDLE, an error overrides Baritone's state, and paused is
     * checked before active.
     */
    public static Status status() {
        if (!BARITONE) return Status.IDLE;
        if (error) return Status.ERROR;
        return Bt.paused() ? Status.PAUSED : Bt.active() ? Status.BUILDING : Status.IDLE;
    }

    /** Builds the selected placement with Baritone's builder, with its settings set first. */
    public static boolean build(boolean inLayers, boolean useInventory, boolean breakWrong) {
        if (!ready() || selectedName() == null) return false;
        try {
            restocked.clear();
            userPaused = false;
            Bt.build(Lm.selectedIndex(), inLayers, useInventory, breakWrong);
            error = false;
            return true;
        } catch (RuntimeException e) {
            H4rtClient.LOGGER.warn("Baritone build failed", e);
            error = true;
            return false;
        }
    }

    /**
     * Marks the pause as the user's so the tick does not restock and resume on its own.
     */
    public static void pause() {
        userPaused = true;
        if (BARITONE) Bt.pause(true);
    }

    public static void resume() {
        userPaused = false;
        if (BARITONE) Bt.pause(false);
    }

    public static void stop() {
        error = false;
        userPaused = false;
        restockAt = null;
        restocked.clear();
        if (BARITONE) Bt.stop();
    }

    /**
     * The callback fires once the list is non-empty or after more than COUNT_TIMEOUT ticks of
     * empty lists, receiving whatever list there is, even empty. pending is cleared before the
     * call so the callback may request again.
     */
    static void tick() {
        if (pending != null) {
            List<MaterialPlan.Entry> list = Lm.materials();
            if (!list.isEmpty() || ++pendingTicks > COUNT_TIMEOUT) {
                Consumer<List<MaterialPlan.Entry>> cb = pending;
                pending = null;
                counted = list;
                cb.accept(list);
            }
        }
        // Any other state drops restockAt, abandoning a storage that was being waited on.
        if (status() == Status.PAUSED && !userPaused) restock();
        else restockAt = null;
    }

    /**
     * Auto Restock: opens the nearest storage in range not opened yet in this build, shift-clicks
     * the missing blocks out of it, closes it and resumes Baritone.
     */
    private static void restock() {
        class_310 mc = class_310.method_1551();
        AutoBuilderModule m = H4rtClient.modules().autoBuilder;
        if (!m.autoRestock.get() || mc.field_1724 == null || mc.field_1687 == null) return;
        // First phase: choose a storage and send the open interaction; later ticks handle the
        // opened screen.
        if (restockAt == null) {
            List<MaterialPlan.Entry> now = rescanInventory();
            // Null before any count, so restocking waits until a count exists.
            if (now == null) return;
            needed = now.stream().filter(e -> e.missing() > e.available()).map(MaterialPlan.Entry::itemId)
                    .collect(Collectors.toSet());
            class_2338 at = mc.field_1724.method_24515(), best = null;
            int r = m.restockRange.getInt(), bestD = Integer.MAX_VALUE;
            // The outer condition skips the search when nothing is short, leaving best null.
            for (int dx = -r; dx <= r && !needed.isEmpty(); dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        class_2338 p = at.method_10069(dx, dy, dz);
                        class_2586 be = mc.field_1687.method_8321(p);
                        int d = dx * dx + dy * dy + dz * dz;
                        // Keeps the closest position within the sphere of radius r not yet opened
                        // this build whose block entity is one of four types; strict < keeps the
                        // first found among equal distances. With r = 2, 125 positions are checked
                        // and the corners (d = 12) fail d <= 4.
                        if (d < bestD && d <= r * r && !restocked.contains(p) && (be instanceof class_2595
                                || be instanceof class_3719 || be instanceof class_2627 || be instanceof class_2611)) {
                            best = p;
                            bestD = d;
                        }
                    }
            // Nothing found: the next tick rescans and searches again.
            if (best == null) return;
            // Recorded before opening so a storage that never opens is not chosen again in this
            // build.
            restocked.add(best);
            restockAt = best;
            restockTicks = 0;
            mc.field_1761.method_2896(mc.field_1724, class_1268.field_5808,
                    new class_3965(class_243.method_24953(best), class_2350.field_11036, best, false));
            return;
        }
        class_1703 h = mc.field_1724.field_7512;
        // Still on the player's own screen handler, so the storage has not opened; after more than
        // 40 ticks the next tick picks another storage.
        if (h == mc.field_1724.field_7498) {
            if (++restockTicks > 40) restockAt = null; // it didn't open: try the next one
            return;
        }
        // The container's own slots come before the player's 36.
        for (int i = 0; i < h.field_7761.size() - 36; i++) {
            class_1799 s = h.method_7611(i).method_7677();
            if (!s.method_7960() && needed.contains(Prices.id(s.method_7909())))
                mc.field_1761.method_2906(h.field_7763, i, 0, class_1713.field_7794, mc.field_1724);
        }
        // Closes the screen and resumes, which also clears userPaused; if blocks are still short,
        // Baritone pauses again and the next storage is tried.
        mc.field_1724.method_7346();
        restockAt = null;
        resume();
    }

    /** Litematica's calls. */
    private static final class Lm {
        static SchematicPlacementManager manager() {
            return DataManager.getSchematicPlacementManager();
        }

        static Path dir() {
            return DataManager.getSchematicsBaseDirectory();
        }

        static String selected() {
            SchematicPlacement p = manager().getSelectedSchematicPlacement();
            return p == null ? null : p.getName();
        }

        /**
         * Index in the list of all placements, -1 when none is selected; build checks the
         * selection first.
         */
        static int selectedIndex() {
            return manager().getAllSchematicsPlacements().indexOf(manager().getSelectedSchematicPlacement());
        }

        /**
         * Loads the file from its folder by name; a null schematic gives false. The placement is
         * named after the file without its .litematic ending, added, and selected.
         */
        static boolean place(Path file, class_2338 origin) {
            LitematicaSchematic s = LitematicaSchematic.createFromFile(file.getParent(), file.getFileName().toString());
            if (s == null) return false;
            String name = file.getFileName().toString().replaceFirst("\\.litematic$", "");
            SchematicPlacement p = SchematicPlacement.createFor(s, origin, name, true, true);
            manager().addSchematicPlacement(p, true);
            manager().setSelectedSchematicPlacement(p);
            return true;
        }

        /**
         * Assumes a selected placement; callers check selectedName first.
         */
        static void recount() {
            manager().getSelectedSchematicPlacement().getMaterialList().reCreateMaterialList();
        }

        static List<MaterialPlan.Entry> materials() {
            SchematicPlacement p = manager().getSelectedSchematicPlacement();
            // No selection gives an empty list, which tick treats the same as a count still
            // running.
            if (p == null) return List.of();
            return p.getMaterialList().getMaterialsAll().stream().map((MaterialListEntry e) -> new MaterialPlan.Entry(
                    Prices.id(e.getStack().method_7909()), e.getStack().method_7964().getString(),
                    e.getCountMissing(), e.getCountAvailable())).toList();
        }
    }

    /** Baritone's calls. */
    private static final class Bt {
        static IBaritone baritone() {
            return BaritoneAPI.getProvider().getPrimaryBaritone();
        }

        static boolean paused() {
            return baritone().getBuilderProcess().isPaused();
        }

        static boolean active() {
            return baritone().getBuilderProcess().isActive();
        }

        static void build(int placement, boolean inLayers, boolean useInventory, boolean breakWrong) {
            Settings s = BaritoneAPI.getSettings();
            s.buildInLayers.value = inLayers;
            s.allowInventory.value = useInventory;
            s.allowBreak.value = breakWrong;
            // Builds the placement at this index in Litematica's placement list.
            baritone().getBuilderProcess().buildOpenLitematic(placement);
        }

        static void pause(boolean pause) {
            if (pause) baritone().getBuilderProcess().pause();
            else baritone().getBuilderProcess().resume();
        }

        static void stop() {
            // Cancels all of Baritone's pathing, not only the builder.
            baritone().getPathingBehavior().cancelEverything();
        }
    }
}
