package dev.h4rt.license;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.h4rt.H4rtClient;
import dev.h4rt.settings.StringSetting;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The beta licence: the key, kept in h4rtclient/license.json, is checked with the licence server
 * (address: system property h4rt.licenseUrl) off the client thread. Modules run only while it is VALID.
 */
public final class License {
    private static final License INSTANCE = new License();
    private static final String DEFAULT_URL = "http://127.0.0.1:47810/license";

    public final StringSetting key = new StringSetting("License Key", "Your beta license key", "", 128,
            "Paste your license key").masked();

    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(8)).build();
    private volatile LicenseStatus status = LicenseStatus.MISSING;
    private volatile String reason = "";
    /** Bumped by every change, so the answer for an older key is dropped. */
    private int checks;

    private License() { }

    public static License get() { return INSTANCE; }

    public LicenseStatus status() { return status; }

    /** The status for the screen; a refusal carries the server's reason. */
    public String reasonText() {
        return status == LicenseStatus.REFUSED && !reason.isEmpty() ? status.text + ": " + reason : status.text;
    }

    /** Reads the saved key and checks it. */
    public void load() {
        try {
            Path file = file();
            if (Files.exists(file)) key.set(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("key").getAsString());
        } catch (IOException | RuntimeException e) {
            H4rtClient.LOGGER.warn("license key not read", e);
        }
        check();
    }

    /** Saves the edited key and checks it again. */
    public void onKeyChanged() {
        JsonObject json = new JsonObject();
        json.addProperty("key", key.get());
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), json.toString());
        } catch (IOException e) {
            H4rtClient.LOGGER.warn("license key not saved", e);
        }
        check();
    }

    private synchronized void check() {
        int id = ++checks;
        String k = key.get().strip();
        reason = "";
        if (k.isEmpty()) {
            status = LicenseStatus.MISSING;
            return;
        }
        status = LicenseStatus.CHECKING;
        JsonObject body = new JsonObject();
        body.addProperty("key", k);
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("h4rt.licenseUrl", DEFAULT_URL)))
                .timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, error) -> {
            LicenseStatus result = LicenseStatus.UNREACHABLE;
            String why = "";
            try {
                if (error == null) {
                    JsonObject answer = JsonParser.parseString(response.body()).getAsJsonObject();
                    boolean valid = response.statusCode() == 200 && answer.get("valid").getAsBoolean();
                    result = valid ? LicenseStatus.VALID : LicenseStatus.REFUSED;
                    why = answer.has("reason") ? answer.get("reason").getAsString() : "";
                }
            } catch (RuntimeException e) {
                // An answer that isn't the server's JSON counts as unreachable.
            }
            synchronized (this) {
                if (id != checks) return;
                reason = why;
                status = result;
            }
        });
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("h4rtclient").resolve("license.json");
    }
}
