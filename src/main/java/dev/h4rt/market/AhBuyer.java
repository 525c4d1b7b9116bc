package dev.h4rt.market;

import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

/** Auto-buy's rules: what it wants, and which listings of an /ah page it may take. */
public final class AhBuyer {
    private AhBuyer() {}

    /** {@code each}: the known price each, NaN when unpriced. */
    public record Want(String itemId, String displayName, int count, double each) {}

    /**
     * Slots of a page (index = slot, null = no listing) selling the wanted item at most
     * {@code maxMarkup} times its price each, cheapest each first. An unpriced want is judged
     * against the cheapest on the page.
     */
    static List<Integer> choices(List<DonutApi.Listing> page, Want want, double maxMarkup) {
        List<Integer> own = IntStream.range(0, page.size())
                .filter(i -> page.get(i) != null && page.get(i).itemId().equals(want.itemId())).boxed().toList();
        double ref = want.each() > 0 ? want.each()
                : own.stream().mapToDouble(i -> page.get(i).each()).min().orElse(Double.NaN);
        return own.stream().filter(i -> page.get(i).each() <= ref * maxMarkup)
                .sorted(Comparator.comparingDouble(i -> page.get(i).each())).toList();
    }
}
