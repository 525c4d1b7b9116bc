package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.primechunk.PrimeChunkScanner;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

import java.util.Set;

/**
 * Flags newly-generated or odd chunks from unexplained light changes below Y 0. The detection
 * itself lives in {@link PrimeChunkScanner}.
 */
public final class PrimeChunkFinderModule extends Module {
    public final SliderSetting renderY = addSetting(new SliderSetting("Render Y",
            "Height the flat chunk highlights render at", 55, -64, 320, 1));
    public final BooleanSetting skyLight = addSetting(new BooleanSetting("Sky Light",
            "Also flag below-Y-0 sky-light changes \u2014 a dug shaft leaking surface light down (Anubis 0.9.9.3)", true));
    public final ModeSetting notifications = addSetting(new ModeSetting("Notifications",
            "Announce each new prime chunk once, with coords", "Toast", "Toast", "Chat", "Off"));

    public final PrimeChunkScanner scanner = new PrimeChunkScanner(this);

    public PrimeChunkFinderModule() {
        super("PrimeChunkFinder",
                "Flags newly-generated / odd chunks from unexplained light changes below Y 0",
                Category.FINDERS);
    }

    @Override
    protected void onEnable() {
        scanner.clear();
    }

    @Override
    protected void onDisable() {
        scanner.clear();
    }

    @Override
    public void onTick() {
        scanner.tick();
    }

    /** Flagged chunk positions for overlay renderers. */
    public Set<Long> flaggedChunks() {
        return scanner.displayChunks();
    }
}
