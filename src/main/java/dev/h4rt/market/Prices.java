package dev.h4rt.market;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import dev.h4rt.H4rtClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * Lowest AH price each per item: live from the Donut API while the key works, else remembered from
 * /ah pages (AH memory, kept in {@code <config>/h4rtclient/ah-prices.json}).
 */
public final class Prices {
    private Prices() {}

    /** A live answer is reused this long before it is asked again. */
    private static final long LIVE_MS = 5 * 60_000;
    /** A remembered price older than this is replaced by the next one seen, even a higher one. */
    private static final long RELEARN_MS = 60_000;

    public enum State { VALUE, LOADING, NONE, KEY_MISSING, REJECTED }

    /** {@code seenAgoMs} < 0: a live price; else how long ago the remembered price was seen. */
    public record Quote(State state, double each, long seenAgoMs) {}

    private record Seen(double each, long at) {}

    /** The lowest each of an answer (NaN: no listings); not answered = the API gave no answer. */
    private record Live(double each, long at, boolean answered) {}

    private static final Map<String, Live> LIVE = new ConcurrentHashMap<>();
    private static final Set<String> PENDING = ConcurrentHashMap.newKeySet();
    private static Map<String, Seen> memory;
    private static boolean dirty;

    public static Quote quote(class_1799 stack, boolean useAhMemory) {
        String id = id(stack.method_7909());
        DonutApi.KeyStatus key = H4rtClient.modules().donutApi.api.keyStatus();
        Live l = null;
        if (works(key)) {
            l = live(id);
            if (l == null) return new Quote(State.LOADING, Double.NaN, -1);
            if (l.answered) return Double.isNaN(l.each) ? new Quote(State.NONE, Double.NaN, -1) : new Quote(State.VALUE, l.each, -1);
        }
        Seen s = useAhMemory ? memory().get(id) : null;
        if (s != null) return new Quote(State.VALUE, s.each, Math.max(0, System.currentTimeMillis() - s.at));
        return new Quote(l != null ? State.LOADING : key == DonutApi.KeyStatus.REJECTED ? State.REJECTED : State.KEY_MISSING,
                Double.NaN, -1);
    }

    /** Price each of an item id from the API or AH memory; NaN = unknown (a live lookup starts). */
    public static double known(String id) {
        Live l = works(H4rtClient.modules().donutApi.api.keyStatus()) ? live(id) : null;
        if (l != null && l.answered && !Double.isNaN(l.each)) return l.each;
        Seen s = memory().get(id);
        return s == null ? Double.NaN : s.each;
    }

    /** Remembers a listing seen on an /ah page; the lowest one seen lately wins. */
    public static void learn(class_1799 stack, double each) {
        String id = id(stack.method_7909());
        long now = System.currentTimeMillis();
        Seen old = memory().get(id);
        if (old == null || each <= old.each || now - old.at > RELEARN_MS) {
            memory.put(id, new Seen(each, now));
            dirty = true;
        }
    }

    public static void flush() {
        if (!dirty) return;
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), new Gson().toJson(memory));
            dirty = false;
        } catch (IOException e) {
            H4rtClient.LOGGER.warn("AH memory not saved: {}", e.toString());
        }
    }

    /** An item's registry id, e.g. {@code minecraft:diamond}. */
    public static String id(class_1792 item) {
        return class_7923.field_41178.method_10221(item).toString();
    }

    private static boolean works(DonutApi.KeyStatus key) {
        return key == DonutApi.KeyStatus.OK || key == DonutApi.KeyStatus.UNCHECKED;
    }

    /** The last answer for an id (null before the first), asking again when there is none, or it is old or no answer. */
    private static Live live(String id) {
        Live l = LIVE.get(id);
        long now = System.nanoTime() / 1_000_000;
        if ((l == null || !l.answered || now - l.at > LIVE_MS) && PENDING.add(id)) {
            H4rtClient.modules().donutApi.api.listings(id, list -> {
                double low = list == null ? Double.NaN
                        : list.stream().mapToDouble(DonutApi.Listing::each).min().orElse(Double.NaN);
                LIVE.put(id, new Live(low, System.nanoTime() / 1_000_000, list != null));
                PENDING.remove(id);
            });
            l = LIVE.get(id);
        }
        return l;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("h4rtclient").resolve("ah-prices.json");
    }

    private static Map<String, Seen> memory() {
        if (memory == null) {
            memory = new HashMap<>();
            try {
                if (Files.exists(file()))
                    memory.putAll(new Gson().fromJson(Files.readString(file()), new TypeToken<Map<String, Seen>>() {}.getType()));
            } catch (IOException | RuntimeException e) {
                H4rtClient.LOGGER.warn("AH memory not read: {}", e.toString());
            }
        }
        return memory;
    }
}
