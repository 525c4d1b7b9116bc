package dev.h4rt.market;

import dev.h4rt.util.Amounts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The AH Watchlist's entries, and which listings are new hits. */
public class Watchlist {
    /** An item id (as {@link Prices#id}) and the most to pay for one. */
    public record Entry(String itemId, double maxEach) {}

    /** Listings already reported: item, seller, price, count. */
    private final Set<String> reported = new HashSet<>();

    /**
     * "elytra<=2m, diamond block<=5k": item names become ids ({@code minecraft:diamond_block});
     * entries without a positive price are left out.
     */
    public static List<Entry> parse(String text) {
        List<Entry> out = new ArrayList<>();
        for (String part : text.split(",")) {
            int at = part.indexOf("<=");
            if (at < 0) continue;
            String item = part.substring(0, at).strip().toLowerCase(Locale.ROOT).replace(' ', '_');
            double max = Amounts.parse(part.substring(at + 2));
            if (item.isEmpty() || !(max > 0)) continue;
            out.add(new Entry(item.contains(":") ? item : "minecraft:" + item, max));
        }
        return out;
    }

    /** The listings of the entry's item at or under its price each that were not reported before. */
    public List<DonutApi.Listing> newHits(List<DonutApi.Listing> listings, Entry entry) {
        List<DonutApi.Listing> out = new ArrayList<>();
        for (DonutApi.Listing l : listings)
            if (l.itemId().equals(entry.itemId()) && l.each() <= entry.maxEach()
                    && reported.add(l.itemId() + "|" + l.seller() + "|" + l.price() + "|" + l.count()))
                out.add(l);
        return out;
    }
}
