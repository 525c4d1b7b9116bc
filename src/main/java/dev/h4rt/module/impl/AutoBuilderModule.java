/*
 * Acts as a launcher rather than a running module: enabling it schedules a task that turns it
 * straight back off and opens BuilderScreen, or shows a toast when there is no player. Its
 * settings and public methods are used by outside callers. budget() turns the Budget text into a
 * number through Amounts.parse and MaterialPlan.validBudget. stop() halts both BuildBridge and
 * AhBuyerDriver and counts its calls in stops.
 */
package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.build.BuildBridge;
import dev.h4rt.build.MaterialPlan;
import dev.h4rt.gui.BuilderScreen;
import dev.h4rt.market.AhBuyerDriver;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.util.Amounts;

import net.minecraft.class_310;

/** Baritone's builder behind an h4rt screen: pick, place, check materials, build. */
public class AutoBuilderModule extends dev.h4rt.module.Module {

    /**
     * No code in this class checks this binding; it is only declared here.
     */
    public final KeybindSetting stopKey = addSetting(new KeybindSetting("Stop Key",
        "Stops the build and auto-buy instantly, even over menus (over Litematica menus only a mouse-button bind works)", -1));
    /**
     * Kept as free text so amounts like 5m can be typed; budget() is what turns it into a number.
     */
    public final StringSetting budget = addSetting(new StringSetting("Budget",
        "Most you want to spend on missing materials, e.g. 5m. 0 = no buying", "0", 16, "e.g. 5m"));
    public final BooleanSetting buildInLayers = addSetting(new BooleanSetting("Build In Layers",
        "Build one layer at a time from the bottom up", true));
    public final BooleanSetting useInventory = addSetting(new BooleanSetting("Use Inventory",
        "Let Baritone pull blocks from your whole inventory into the hotbar while building, not just what's already in the hotbar", true));
    public final BooleanSetting breakWrong = addSetting(new BooleanSetting("Break Wrong Blocks",
        "Let Baritone break and replace blocks that don't match the schematic (Baritone allowBreak)", false));
    public final BooleanSetting autoRestock = addSetting(new BooleanSetting("Auto Restock",
        "When a build pauses short of materials, open a nearby chest/barrel/placed shulker/ender chest and pull the needed blocks in, then resume. " +
            "OFF by default (automated container access can trip server anticheat)", false));
    public final SliderSetting restockRange = addSetting(new SliderSetting("Restock Range",
        "How far to look for storage to restock from, nearest first", 4, 2, 6, 1, " blocks"));
    public final SliderSetting maxMarkup = addSetting(new SliderSetting("Max Markup",
        "Auto-buy skips listings above this % of the known price each (API or AH Memory)", 150, 100, 300, 5, "%"));
    public final BooleanSetting dryRun = addSetting(new BooleanSetting("Dry Run",
        "Auto-buy (BETA) only lists what it would buy, in chat; turn off to buy for real", true));

    /** How many times stop() has been called. */
    public int stops;

    public AutoBuilderModule() {
        super("Auto Builder", "Builds a Litematica schematic with Baritone: pick, place, check materials, build. "
            + "Baritone itself only places from your inventory; turn on Auto Restock to also pull missing blocks from nearby chests/shulkers/ender chest",
            Category.UTILITY);
    }

    @Override
    protected void onEnable() {
        // Deferred: switch the module back off and open the builder screen.
        class_310 mc = class_310.method_1551();
        // The task runs later through method_63588, so the disable and the screen switch happen
        // outside onEnable itself.
        mc.method_63588(() -> {
            // Turning the module off first means it never stays enabled; each enable only reopens
            // the screen.
            setEnabled(false);
            if (mc.field_1724 == null) {
                toast("Auto Builder \u00b7 join a world first");
            } else {
                // The screen that was open is handed to BuilderScreen together with this module.
                mc.method_1507(new BuilderScreen(mc.field_1755, this));
            }
        });
    }

    public double budget() {
        // The text is reparsed on every call, and the parsed value goes through
        // MaterialPlan.validBudget before being returned.
        return MaterialPlan.validBudget(Amounts.parse(budget.get()));
    }

    /** Stops both the Baritone build and an in-flight auto-buy. */
    public void stop() {
        BuildBridge.stop();
        // Counted even when nothing was running, so stops reflects calls to stop(), not builds
        // actually halted.
        ++stops;
        // The toast shows only when AhBuyerDriver.stop() returns false.
        if (!AhBuyerDriver.stop()) toast("Build stopped");
    }

    private static void toast(String text) {
        // Toasts are dropped while H4rtClient.notifications() is null.
        if (H4rtClient.notifications() != null) H4rtClient.notifications().pushInfo(text);
    }
}
