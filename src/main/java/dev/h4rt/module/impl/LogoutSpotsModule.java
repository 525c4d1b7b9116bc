package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.Category;
import dev.h4rt.render.EspBoxRenderer;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.util.Colors;
import dev.h4rt.util.LogoutTracker;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_742;

/**
 * Ghost box in the world at a player's last known position after they leave the server,
 * labelled {@code {name} · {time}}, optionally with the armor they logged out in above it.
 */
public class LogoutSpotsModule extends dev.h4rt.module.Module {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    public final SliderSetting expire = addSetting(new SliderSetting("Expire",
            "Forget a logout spot after this long", 15, 1, 60, 1, "min"));
    public final BooleanSetting showArmor = addSetting(new BooleanSetting("Show Armor",
            "Armor they logged out in, above the label (needs PlayerNameESP on)", true));

    private final LogoutTracker<class_742> tracker = new LogoutTracker<>();

    public LogoutSpotsModule() {
        super("LogoutSpots", "Ghost box where a nearby player logged out, with their name and the time", Category.ESP);
    }

    @Override
    protected void onDisable() {
        tracker.clear();
    }

    @Override
    public void onTick() {
        class_310 mc = class_310.method_1551();
        class_634 connection = mc.method_1562();
        if (mc.field_1687 == null || mc.field_1724 == null || connection == null) {
            tracker.clear();
            return;
        }
        // Other players currently in the world, keyed by uuid
        Map<UUID, class_742> visible = new HashMap<>();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p != mc.field_1724) visible.put(p.method_5667(), p);
        }
        tracker.tick(System.currentTimeMillis(), mc.field_1687, connection.method_31363(), visible,
                (long) (expire.get() * 60000.0));
    }

    /** Spots currently being tracked, for the renderer to draw. */
    public Collection<LogoutTracker.Spot<class_742>> spots() {
        return tracker.spots();
    }

    /** Label above a spot: the player's name, then the given time as a local clock time. */
    public static String label(String name, long time) {
        return name + " \u00b7 " + CLOCK.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()));
    }

    /**
     * Draw a filled translucent box with an outline at each spot's last known position, in the
     * theme's accent color.
     */
    public void render(class_4597.class_4598 buffers, class_4587 matrices, class_243 cam) {
        int c = H4rtClient.themes().current().accent();
        int fill = Colors.withAlpha(c, 0.15f);
        for (LogoutTracker.Spot<class_742> spot : tracker.spots()) {
            class_238 b = spot.last().method_5829();
            EspBoxRenderer.fill(buffers, matrices, cam,
                    b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324, fill);
            EspBoxRenderer.outline(buffers, matrices, cam,
                    b.field_1323, b.field_1322, b.field_1321, b.field_1320, b.field_1325, b.field_1324, c, 2.0f);
        }
        EspBoxRenderer.flush(buffers);
    }

}
