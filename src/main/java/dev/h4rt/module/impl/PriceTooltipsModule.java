package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.market.Prices;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.util.Money;

import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * AH price in item tooltips: the lowest DonutSMP Auction House listing, from the Donut API when a
 * key is set, else remembered from /ah pages you open.
 */
public class PriceTooltipsModule extends Module {
    private static final class_2561 LOADING = gray("AH: loading...");
    private static final class_2561 NONE = gray("AH: no listings");
    private static final class_2561 NO_KEY = gray("AH: set API key (Donut API)");
    private static final class_2561 API_OFF = gray("AH: Donut API off");
    private static final class_2561 REJECTED = gray("AH: API key rejected");
    private static final class_2561 LEARN = gray("AH: no data, open /ah to learn prices");

    public final ModeSetting showFor = addSetting(new ModeSetting("Show For", "Which items get a price line",
            "All", "All", "Stackables"));
    public final BooleanSetting useAhMemory = addSetting(new BooleanSetting("Use AH Memory",
            "No API key? Show prices remembered from /ah pages you open yourself", true));

    /** Last-rendered line cached by value/age so a static tooltip doesn't rebuild it every frame. */
    private double lastEach;
    private long lastMins;
    private class_2561 lastLine;

    public PriceTooltipsModule() {
        super("PriceTooltips", "Adds the lowest DonutSMP /ah price per item to item tooltips (Donut API key, or prices remembered from /ah)", Category.ECONOMY);
        ItemTooltipCallback.EVENT.register(this::onTooltip);
    }

    private void onTooltip(class_1799 stack, class_1792.class_9635 context, class_1836 type, List<class_2561> lines) {
        try {
            if (!isEnabled() || stack.method_7960() || !class_310.method_1551().method_18854()) return;
            if (showFor.check("Stackables") && stack.method_7914() <= 1) return;

            boolean memory = useAhMemory.get();
            Prices.Quote q = Prices.quote(stack, memory);
            class_2561 line;
            switch (q.state()) {
                case VALUE -> line = valueLine(q);
                case LOADING -> line = LOADING;
                case NONE -> line = NONE;
                case KEY_MISSING -> line = memory
                        ? LEARN
                        : H4rtClient.modules().donutApi.isEnabled() ? NO_KEY : API_OFF;
                case REJECTED -> line = REJECTED;
                default -> throw new MatchException(null, null);
            }
            lines.add(line);
        } catch (RuntimeException ignored) {
            // A tooltip line must never take the game down.
        }
    }

    private class_2561 valueLine(Prices.Quote q) {
        long mins = q.seenAgoMs() < 0 ? -1 : q.seenAgoMs() / 60_000L;
        if (lastLine != null && lastEach == q.each() && lastMins == mins) return lastLine;
        lastEach = q.each();
        lastMins = mins;
        lastLine = gray(mins < 0
                ? "AH: " + Money.format(q.each()) + " each"
                : "AH: ~" + Money.format(q.each()) + " each (seen " + ago(mins) + ")");
        return lastLine;
    }

    private static String ago(long mins) {
        if (mins < 1) return "just now";
        if (mins < 60) return mins + "m ago";
        return (mins / 60) + "h ago";
    }

    private static class_2561 gray(String s) {
        return class_2561.method_43470(s).method_27692(class_124.field_1080);
    }
}
