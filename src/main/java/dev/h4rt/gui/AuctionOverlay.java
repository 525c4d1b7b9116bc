package dev.h4rt.gui;

import dev.h4rt.H4rtClient;
import dev.h4rt.market.AhBuyerDriver;
import dev.h4rt.market.AhLore;
import dev.h4rt.market.DonutApi;
import dev.h4rt.market.Prices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_476;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * While the player browses the auction house, every slot holding a listing is read through the
 * {@link AhLore} parser; listings the watchlist rates as deals are highlighted.
 */
public final class AuctionOverlay {

    private static final int LISTINGS = 45;  // slots 0-44 carry listings

    private static final class_1799[] DEALS = new class_1799[LISTINGS];
    private static int revision;

    private AuctionOverlay() {}

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (!(screen instanceof class_476 chest)) return;
            if (!AhLore.isAuctionTitle(screen.method_25440().getString())) return;
            // Reset so the first tick on this screen doesn't compare against the previous screen's
            // revision and skip reading.
            revision = -1;
            ScreenEvents.afterTick(screen).register(s -> read(chest.method_17577()));
            ScreenEvents.remove(screen).register(s -> {
                // Cleared on close so stale stacks can't be matched against a later screen.
                Arrays.fill(DEALS, null);
                Prices.flush();  // persist learned prices when the screen closes
            });
        });
    }

    /** Draws the deal highlight for a slot. */
    public static void drawSlot(class_332 g, class_1735 slot) {
        // Any runtime failure just skips the highlight rather than breaking slot rendering.
        try {
            int i = slot.field_7874;
            // Highlights only while the slot still holds the very stack instance recorded by
            // read(); a replaced stack stays unmarked until the next read.
            if (i < 0 || i >= LISTINGS || DEALS[i] == null || DEALS[i] != slot.method_7677()) return;
            var t = H4rtClient.themes().current();
            g.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, t.accentHover());
            g.method_73198(slot.field_7873 - 1, slot.field_7872 - 1, 18, 18, t.accent());
        } catch (RuntimeException ignored) {}
    }

    /** Re-reads the grid whenever the handler's revision changes. */
    private static void read(class_1707 handler) {
        // A failure mid-scan leaves only the deals found before it highlighted.
        try {
            // An unchanged revision means the grid hasn't changed. On a change the old highlights
            // are wiped before re-reading.
            if (handler.method_37421() == revision) return;
            revision = handler.method_37421();
            Arrays.fill(DEALS, null);

            var modules = H4rtClient.modules();
            // Learning needs price tooltips with AH memory on, and never runs while the auto-buyer is active.
            boolean learn = modules.priceTooltips.isEnabled()
                    && modules.priceTooltips.useAhMemory.get()
                    && !AhBuyerDriver.running();
            var watch = modules.ahWatchlist;
            // With neither learning nor the watchlist active, the cleared array leaves no
            // highlights.
            if (!learn && !watch.isEnabled()) return;

            List<DonutApi.Listing> deals = new ArrayList<>();
            // Smaller containers cap the scan at their own size, e.g. 3 rows read only slots 0-26.
            for (int i = 0; i < Math.min(LISTINGS, handler.method_17388() * 9); i++) {
                class_1799 stack = handler.method_7611(i).method_7677();
                class_9290 lore = stack.method_58694(class_9334.field_49632);
                var lines = stack.method_7960() || lore == null ? null
                        : lore.comp_2400().stream().map(class_2561::getString).toList();
                var l = lines == null ? null : AhLore.listing(Prices.id(stack.method_7909()), stack.method_7947(), lines);
                if (l == null) continue;  // not a parsable listing
                if (learn) Prices.learn(stack, l.each());
                // The watchlist judges the displayed price plus the lore's rounding slack.
                if (watch.isEnabled() && watch.isDeal(new DonutApi.Listing(
                        l.itemId(), l.count(), l.price() + AhLore.roundingSlack(lines), l.seller()))) {
                    DEALS[i] = stack;
                    deals.add(l);
                }
            }
            // Alert here only when the API watch isn't enabled with a working key.
            if (!deals.isEmpty() && !(modules.donutApi.isEnabled()
                    && modules.donutApi.api.keyStatus() == DonutApi.KeyStatus.OK)) {
                watch.alertDeals(deals);
            }
        } catch (RuntimeException ignored) {}
    }
}
