package dev.h4rt.module.impl;

import dev.h4rt.H4rtClient;
import dev.h4rt.market.DonutApi;
import dev.h4rt.module.Category;
import dev.h4rt.settings.StringSetting;

import java.net.http.HttpClient;
import java.time.Duration;

/**
 * DonutSMP API key settings for AH prices (Price Tooltips, AH Watchlist). The key is entered by
 * hand: run {@code /api} in game, then paste it into the masked field.
 *
 * <p>A hidden, on-by-default module holding the shared {@link DonutApi} service; while it is
 * disabled the service sees an empty key. {@link #onTick} raises a one-shot toast when the key
 * becomes rejected.
 */
public class DonutApiModule extends dev.h4rt.module.Module {
    /** Shown under the field: how to get a key. */
    private static final String KEY_HELP = "Your DonutSMP API key: run /api in game, then paste it here (Ctrl/Cmd+V)";

    public final StringSetting apiKey =
        addSetting(new StringSetting("API Key", KEY_HELP, "", 128, "Run /api, then paste").masked());

    /** Shared by every consumer. */
    public final DonutApi api = new DonutApi(
        () -> isEnabled() ? apiKey.get() : "",
        () -> System.nanoTime() / 1_000_000L,
        HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build()
    );
    private boolean warned;

    public DonutApiModule() {
        super("DonutAPI", "DonutSMP API key for AH prices (Price Tooltips, AH Watchlist)", Category.UTILITY);
        apiKey.status(() -> isEnabled() ? api.keyStatus().label() : "Off");
        setEnabled(true);
    }

    @Override
    public boolean showInArrayList() {
        return false;
    }

    @Override
    protected void onEnable() {
        // Give a previously rejected key another try.
        api.retryKey();
    }

    @Override
    public void onTick() {
        // One-shot toast on the edge into rejected; it re-arms once the key is no longer rejected.
        boolean rejected = api.keyStatus() == DonutApi.KeyStatus.REJECTED;
        if (rejected && !warned && H4rtClient.notifications() != null) {
            H4rtClient.notifications().pushInfo("Donut API key rejected: run /api for a new one");
        }
        warned = rejected;
    }
}
