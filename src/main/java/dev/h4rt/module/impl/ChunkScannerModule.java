/*
 * Module shell around ChunkScanner. It owns the settings and passes itself to a scanner built once
 * with the module. It clears the scanner's findings on both enable and disable, drives it once per
 * tick, and exposes the chunks the scanner returns for display.
 */
package dev.h4rt.module.impl;

import dev.h4rt.chunkscan.ChunkScanner;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

import java.util.Set;

/**
 * Flags chunks showing signs of player digging: stone shafts boxed by
 * natural stone blobs. Findings render as flat per-chunk highlights with
 * optional tracers.
 */
public final class ChunkScannerModule extends dev.h4rt.module.Module {

    public final SliderSetting sensitivity = addSetting(new SliderSetting("Sensitivity",
        "How tall a boxed stone stack must be before a chunk flags", 2, 2, 5, 1));
    public final SliderSetting spreadRadius = addSetting(new SliderSetting("Spread Radius",
        "Flags within this many chunks collapse to the hottest one (0 shows all)", 1, 0, 16, 1, " ch"));
    public final SliderSetting renderY = addSetting(new SliderSetting("Render Y",
        "Height the flat chunk highlights render at", 64, -64, 320, 1));
    public final ColorSetting chunkColor = addSetting(new ColorSetting("Chunk Color",
        "Highlight color for flagged chunks", 0x60FFFFFF));
    public final BooleanSetting tracers = addSetting(new BooleanSetting("Tracers",
        "Draw a line from your crosshair to each flagged chunk", true));
    public final ModeSetting notifications = addSetting(new ModeSetting("Notifications",
        "Announce each newly-flagged suspect chunk once, with coords", "Toast", "Toast", "Chat", "Off"));

    /**
     * Created once and reused across enable cycles, with this module passed in.
     */
    public final ChunkScanner scanner = new ChunkScanner(this);

    public ChunkScannerModule() {
        super("ChunkScanner",
            "Marks chunks with signs of player digging \u2014 stone shafts boxed by natural stone blobs",
            Category.FINDERS);
    }

    @Override
    protected void onEnable() {
        // Clearing on enable as well as disable means no findings carry over from an earlier
        // session.
        scanner.clear();
    }

    @Override
    protected void onDisable() {
        scanner.clear();
    }

    @Override
    public void onTick() {
        // All scanning work happens inside scanner.tick, one call per client tick while enabled.
        scanner.tick();
    }

    /** Flagged chunks to display. */
    public Set<Long> flaggedChunks() {
        // Returns whatever displayChunks gives, unchanged; which chunks it contains is decided by
        // the scanner.
        return scanner.displayChunks();
    }
}
