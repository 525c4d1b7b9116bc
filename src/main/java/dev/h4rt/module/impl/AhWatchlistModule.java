package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.market.DonutApi;
import dev.h4rt.market.Watchlist;
import dev.h4rt.module.Category;
import dev.h4rt.settings.BooleanSetting;
import dev.h4rt.settings.SliderSetting;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.util.Money;
import dev.h4rt.util.Privacy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_7923;

/**
 * Watch a list of items with a price you will pay each; toast when a live
 * DonutSMP listing sells for that much or less. Reads the auction house
 * through {@link DonutApiModule}'s service when a key is set, and otherwise
 * only /ah pages you open by hand are checked. Nothing is bought, sold, or
 * clicked for you.
 */
public class AhWatchlistModule extends dev.h4rt.module.Module {

    /** Minimum gap between requests to the API. */
    private static final long SPACING_MS = 3_000;
    /** Most toasts one answer may fire, so a busy poll cannot flood the screen. */
    private static final int MAX_TOASTS = 3;

    /** "elytra<=2m, diamond<=5k". Each entry is an item and the most you'd pay for one. */
    public final StringSetting watch = addSetting(new StringSetting("Watch",
            "Items and the most you'd pay each: item<=price, comma-separated (k/m/b ok)",
            "", 256, "e.g. elytra<=2m, diamond<=5k"));

    /** Minutes between full sweeps of the watchlist. */
    public final SliderSetting pollEvery = addSetting(new SliderSetting("Poll Every",
            "Minutes between auction house checks", 5, 1, 30, 1, " min"));

    public final BooleanSetting alertSound = addSetting(new BooleanSetting("Alert Sound",
            "Ping when a new listing is found", true));

    private final Watchlist watchlist = new Watchlist();

    // -------------------------------------------- /ah browsing alerts (API or not)
    // Deals found on pages you open by hand, no key needed. The dedup keys on
    // itemId, seller, price and count.
    private final Set<String> ahAlerted = new HashSet<>();
    private String ahWatched;
    private List<Watchlist.Entry> ahEntries = List.of();

    /** True when this listing sells an item on your Watch list at or under the set price each. */
    public boolean isDeal(DonutApi.Listing l) {
        String text = watch.get();
        if (!text.equals(ahWatched)) { ahWatched = text; ahEntries = Watchlist.parse(text); }
        for (Watchlist.Entry e : ahEntries)
            if (e.itemId().equals(l.itemId()) && l.each() <= e.maxEach()) return true;
        return false;
    }

    /** Toast and ping every deal on a page you just opened, deduped within the session. */
    public void alertDeals(List<DonutApi.Listing> deals) {
        if (ahAlerted.size() > 1000) ahAlerted.clear();
        List<DonutApi.Listing> fresh = new ArrayList<>();
        for (DonutApi.Listing l : deals)
            if (ahAlerted.add(l.itemId() + "|" + l.seller() + "|" + l.price() + "|" + l.count()))
                fresh.add(l);
        for (int i = 0; i < Math.min(fresh.size(), MAX_TOASTS); i++) toast(alert(itemName(fresh.get(i).itemId()), fresh.get(i)));
        if (fresh.size() > MAX_TOASTS) toast("AH Watchlist: " + (fresh.size() - MAX_TOASTS) + " more deals on this page");
        if (!fresh.isEmpty()) ping();
    }

    /** Entries still to fetch this sweep. */
    private List<Watchlist.Entry> queue = List.of();
    private int next;
    private String watched; // the Watch text queue was built from
    private boolean polled;
    private long lastPollAt, lastEditAt;
    private long lastSendAt;
    private boolean warned;

    public AhWatchlistModule() {
        super("AHWatchlist", "Toasts when a DonutSMP /ah listing is at or under your price (API key, or /ah pages you open)",
                Category.ECONOMY);
    }

    @Override
    protected void onEnable() {
        queue = List.of();
        next = 0;
        watched = null;
        polled = false;
        warned = false;
        // Let the first check go out right away.
        lastSendAt = now() - SPACING_MS;
    }

    @Override
    public void onTick() {
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1687 == null || mc.field_1724 == null) return;
            DonutApiModule donut = H4rtClient.modules().donutApi;
            if (donut.api.keyStatus() == DonutApi.KeyStatus.NOT_SET) {
                if (!warned) {
                    warned = true;
                    toast(donut.isEnabled()
                            ? "AH Watchlist: no API key, only checking /ah pages you open (run /api, paste it in Donut API)"
                            : "AH Watchlist: Donut API off, only checking /ah pages you open");
                }
                return;
            }
            warned = false; // re-announce if the key is ever cleared again

            long now = now();
            String text = watch.get();
            if (!text.equals(watched)) {
                watched = text;
                lastEditAt = now;     // debounce typing
                polled = false;       // and check again right away
            }

            if (next >= queue.size()) {
                if (polled ? now - lastPollAt < pollEvery.getInt() * 60_000L : now - lastEditAt < SPACING_MS)
                    return;
                queue = Watchlist.parse(text);
                next = 0;
                if (queue.isEmpty() && !polled && !text.isBlank())
                    toast("AH Watchlist: nothing to watch. Use item<=price, e.g. elytra<=2m");
                polled = true;
                lastPollAt = now;
            }

            if (next >= queue.size() || now - lastSendAt < SPACING_MS) return;
            lastSendAt = now;
            Watchlist.Entry entry = queue.get(next++);
            donut.api.listings(entry.itemId(), listings -> {
                if (listings == null) return; // no answer
                mc.execute(() -> onAnswer(mc, entry, listings));
            });
        } catch (RuntimeException ignored) {}
    }

    private void onAnswer(class_310 mc, Watchlist.Entry entry, List<DonutApi.Listing> listings) {
        try {
            if (!isEnabled()) return; // toggled off mid-flight: a late answer makes no sound
            List<DonutApi.Listing> hits = watchlist.newHits(listings, entry);
            if (hits.isEmpty()) return;

            String name = itemName(entry.itemId());
            for (int i = 0; i < Math.min(hits.size(), MAX_TOASTS); i++) toast(alert(name, hits.get(i)));
            if (hits.size() > MAX_TOASTS)
                toast(name + ": " + (hits.size() - MAX_TOASTS) + " more at or under " + Money.format(entry.maxEach()) + " each");
            ping();
        } catch (RuntimeException ignored) {}
    }

    /** The doorbell, only when a listing is actually worth buying. */
    private void ping() {
        if (alertSound.get())
            class_310.method_1551().method_1483().method_4873(
                    class_1109.method_4757(class_3417.field_14622.comp_349(), 1.5f, 0.8f));
    }

    private static String alert(String name, DonutApi.Listing l) {
        String by = Privacy.hideCoords() ? "" : " by " + l.seller(); // hideCoords also hides the seller
        return l.count() == 1
                ? name + " listed " + Money.format(l.price()) + by
                : l.count() + "x " + name + " listed " + Money.format(l.price())
                        + " (" + Money.format(l.each()) + " each)" + by;
    }

    /** Display name off the item id. Unknown ids show as the id itself. */
    private static String itemName(String id) {
        var key = class_2960.method_12829(id);
        class_1792 item = key == null ? class_1802.field_8162 : class_7923.field_41178.method_63535(key);
        return item == class_1802.field_8162 ? id : item.method_63680().getString();
    }

    private static void toast(String text) {
        if (H4rtClient.notifications() != null) H4rtClient.notifications().pushInfo(text);
    }

    private static long now() {
        return System.nanoTime() / 1_000_000;
    }
}
