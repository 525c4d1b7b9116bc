package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.netherite.AdvancedFinder;
import dev.h4rt.netherite.NetheriteScanner;
import dev.h4rt.notification.NotificationManager;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ColorSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.settings.SliderSetting;

import java.util.List;

/**
 * Boxes Nether chunk sections likely to hide ancient debris behind anti-xray; the scanning is done
 * by {@link NetheriteScanner}, optional active probing by {@link AdvancedFinder}.
 */
public final class NetheriteFinderModule extends dev.h4rt.module.Module {
    public final ColorSetting nearColor = addSetting(new ColorSetting("Near Color",
            "Box color for nearby hidden-debris sections", 0xFFFF7A00));
    public final ColorSetting farColor = addSetting(new ColorSetting("Far Color",
            "Box color for distant sections (faded toward this past the fade distance)", 0xFF4DA6FF));
    public final SliderSetting fade = addSetting(new SliderSetting("Fade Distance",
            "Distance over which near fades to far", 192, 32, 512, 8, "m"));
    public final SliderSetting range = addSetting(new SliderSetting("Range",
            "Only box sections within this distance", 512, 64, 1024, 1, "m"));
    public final BooleanSetting tracers = addSetting(new BooleanSetting("Tracers",
            "Draw a line from your crosshair to each boxed section", true));
    public final BooleanSetting advanced = addSetting(new BooleanSetting("Advanced Finder",
            "Actively probe nearby candidate sections to reveal the real debris " +
                    "(sends packets \u2014 bannable)", false));
    public final ModeSetting notifications = addSetting(new ModeSetting("Notifications",
            "Announce newly-found hidden-debris chunks, batched; and each reveal",
            "Toast", "Toast", "Chat", "Off"));

    public final NetheriteScanner scanner = new NetheriteScanner(this);
    private final AdvancedFinder advancedFinder = new AdvancedFinder(this);
    /** The Advanced Finder warning is shown only once. */
    private boolean advancedWarned;

    public NetheriteFinderModule() {
        super("NetheriteFinder",
                "Boxes Nether chunk sections hiding ancient debris behind anti-xray", Category.FINDERS);
    }

    @Override
    protected void onEnable() {
        scanner.clear();
    }

    @Override protected void onDisable() {
        scanner.clear();
        advancedFinder.reset();
    }

    @Override
    public void onTick() {
        scanner.tick();
        advancedFinder.maintain();
        if (advanced.get()) {
            if (!advancedFinder.armed()) {
                advancedFinder.arm();
                warnAdvanced();
            }
            advancedFinder.tick();
        } else if (advancedFinder.armed()) {
            advancedFinder.disarm();
        }
    }

    private void warnAdvanced() {
        if (advancedWarned) return;
        NotificationManager notifications = H4rtClient.notifications();
        if (notifications == null) return;
        advancedWarned = true;
        notifications.pushInfo("\u26A0 Advanced Finder actively probes the server to beat anti-xray "
                + "\u2014 this is BANNABLE. Use at your own risk.");
    }

    /** Current sections, for the ESP renderer to draw. */
    public List<NetheriteScanner.Section> sections() {
        return scanner.snapshot();
    }

    /** Whether Advanced Finder is on and has finished with {@code section}. */
    public boolean isDone(NetheriteScanner.Section section) {
        return advanced.get() && advancedFinder.isDone(section);
    }
}
