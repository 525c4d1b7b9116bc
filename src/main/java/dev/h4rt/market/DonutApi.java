package dev.h4rt.market;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

/**
 * DonutSMP's public API: auction listings, lowest price first ({@code GET /v1/auction/list/1} with a
 * JSON body, key in the {@code Authorization: Bearer} header). The base URL is the system property
 * {@code h4rt.donutApiUrl}. A key the API refuses (401) is not sent again until {@link #retryKey}.
 */
public class DonutApi {
    /** After a 429 (too many requests), no request goes out for this long. */
    private static final long BACKOFF_MS = 60_000;

    public record Listing(String itemId, int count, double price, String seller) {
        public double each() {
            return price / Math.max(1, count);
        }
    }

    public enum KeyStatus {
        NOT_SET("No key"), UNCHECKED("Not checked yet"), OK("Key OK"), REJECTED("Key rejected");

        private final String label;

        KeyStatus(String label) { this.label = label; }

        public String label() { return label; }
    }

    private final Supplier<String> key;
    private final LongSupplier clockMs;
    private final HttpClient http;
    private volatile String okKey, rejectedKey;
    private volatile long quietUntil = Long.MIN_VALUE;

    public DonutApi(Supplier<String> key, LongSupplier clockMs, HttpClient http) {
        this.key = key;
        this.clockMs = clockMs;
        this.http = http;
    }

    public KeyStatus keyStatus() {
        String k = key.get().strip();
        if (k.isEmpty()) return KeyStatus.NOT_SET;
        if (k.equals(rejectedKey)) return KeyStatus.REJECTED;
        return k.equals(okKey) ? KeyStatus.OK : KeyStatus.UNCHECKED;
    }

    public void retryKey() {
        rejectedKey = null;
    }

    /**
     * The listings of one item (an id like {@code minecraft:diamond}), cheapest first, handed to the
     * callback on an HTTP thread; null when there is no answer (no key, key refused, network, 429).
     */
    public void listings(String itemId, Consumer<List<Listing>> callback) {
        KeyStatus s = keyStatus();
        if (s == KeyStatus.NOT_SET || s == KeyStatus.REJECTED || clockMs.getAsLong() < quietUntil) {
            callback.accept(null);
            return;
        }
        String k = key.get().strip();
        JsonObject body = new JsonObject();
        body.addProperty("search", itemId.substring(itemId.indexOf(':') + 1).replace('_', ' '));
        body.addProperty("sort", "lowest_price");
        String base = System.getProperty("h4rt.donutApiUrl", "https://api.donutsmp.net");
        HttpRequest req = HttpRequest.newBuilder(URI.create(base + "/v1/auction/list/1"))
                .timeout(Duration.ofSeconds(10))
                .header("Authorization", "Bearer " + k)
                .header("Content-Type", "application/json")
                .method("GET", HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        http.sendAsync(req, HttpResponse.BodyHandlers.ofString()).whenComplete((res, err) -> {
            List<Listing> out = null;
            try {
                if (res != null) out = answer(res.statusCode(), res.body(), k, itemId);
            } catch (RuntimeException ignored) {
                // an unreadable body is no answer
            }
            callback.accept(out);
        });
    }

    private List<Listing> answer(int code, String body, String k, String itemId) {
        if (code == 401) rejectedKey = k;
        if (code == 429) quietUntil = clockMs.getAsLong() + BACKOFF_MS;
        if (code != 200) return null;
        okKey = k;
        List<Listing> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result")) {
            JsonObject o = e.getAsJsonObject(), item = o.getAsJsonObject("item");
            if (!itemId.equals(item.get("id").getAsString())) continue;
            out.add(new Listing(itemId, item.get("count").getAsInt(), o.get("price").getAsDouble(),
                    o.getAsJsonObject("seller").get("name").getAsString()));
        }
        return out;
    }
}
