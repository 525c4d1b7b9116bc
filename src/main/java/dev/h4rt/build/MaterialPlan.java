package dev.h4rt.build;

import dev.h4rt.market.Prices;

import java.util.List;
import java.util.function.ToDoubleFunction;

/** What a placed schematic still needs, what of it to buy, and the cost against the budget. */
public class MaterialPlan {
    /** Price each by item id, from the API or AH memory; NaN = unknown. */
    public static ToDoubleFunction<String> priceSource = Prices::known;

    /** A material as Litematica counts it: still to place in the world, and in the inventory. */
    public record Entry(String itemId, String displayName, int missing, int available) {}

    /** {@code each} and {@code cost} are NaN when the item has no price (cost 0 with nothing to buy). */
    public record Row(Entry entry, int toBuy, double each, double cost) {}

    public final List<Row> rows;
    /** The cost of the priced rows to buy. */
    public final double knownCost;
    /** Rows to buy that have no price. */
    public final int unknownCount;
    public final boolean fitsBudget;

    public MaterialPlan(List<Entry> entries, ToDoubleFunction<String> prices, double budget) {
        rows = entries.stream().map(e -> {
            int toBuy = Math.max(0, e.missing() - e.available());
            double each = prices.applyAsDouble(e.itemId());
            if (!(each > 0)) each = Double.NaN;
            return new Row(e, toBuy, each, toBuy == 0 ? 0 : toBuy * each);
        }).toList();
        knownCost = rows.stream().filter(r -> r.toBuy() > 0 && !Double.isNaN(r.each())).mapToDouble(Row::cost).sum();
        unknownCount = (int) rows.stream().filter(r -> r.toBuy() > 0 && Double.isNaN(r.each())).count();
        fitsBudget = budget > 0 && knownCost <= budget;
    }

    /** A usable budget, or 0 (no buying) for a negative, NaN or endless amount. */
    public static double validBudget(double budget) {
        return budget > 0 && budget != Double.POSITIVE_INFINITY ? budget : 0;
    }
}
