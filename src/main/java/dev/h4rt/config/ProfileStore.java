package dev.h4rt.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.h4rt.H4rtClient;
import dev.h4rt.license.License;
import dev.h4rt.module.Module;
import dev.h4rt.settings.Setting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Profiles (named setups: modules on/off, setting values, keybinds) in profiles.json, and the live
 * setup with the active profile in live.json, both in the h4rtclient config folder. While a
 * profile is active, its setup follows the live one.
 */
public class ProfileStore {
    /** True while a setup is being applied (modules stay quiet). */
    public static boolean applying;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public record Profile(String id, String name, int keybind) { }

    private final Path dir;
    private final Supplier<List<Module>> modules;
    private final List<Profile> profiles = new ArrayList<>();
    private final Map<String, JsonObject> setups = new HashMap<>();
    private String activeId;
    /** Modules a setup wants on while the licence still holds them; switched on once it allows. */
    private final Set<Module> held = new HashSet<>();

    public ProfileStore(Path dir, Supplier<List<Module>> modules) {
        this.dir = dir;
        this.modules = modules;
    }

    public List<Profile> list() { return List.copyOf(profiles); }

    public Profile active() { return find(activeId); }

    /** Saves the current setup as a new profile. */
    public Profile create() {
        int n = profiles.size() + 1;
        while (nameTaken("Profile " + n)) n++;
        return add("Profile " + n, snapshot());
    }

    /** A profile from exportJson's text, or null if the text isn't one. */
    public Profile importJson(String json) {
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            String name = o.get("name").getAsString().strip();
            return add(name.isEmpty() ? "Imported" : cut(name), o.get("setup").getAsJsonObject());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String exportJson(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("name", find(id).name());
        o.add("setup", setupOf(id));
        return GSON.toJson(o);
    }

    public Profile duplicate(String id) {
        Profile p = find(id);
        return p == null ? null : add(cut(p.name() + " copy"), setupOf(id));
    }

    public boolean delete(String id) {
        Profile p = find(id);
        if (p == null) return false;
        profiles.remove(p);
        setups.remove(id);
        if (id.equals(activeId)) activeId = null;
        save();
        return true;
    }

    /** Keeps the live setup in the active profile, then loads the chosen one over it. */
    public void switchTo(String id) {
        if (find(id) == null) return;
        if (activeId != null) setups.put(activeId, snapshot());
        activeId = id;
        apply(setups.get(id));
        save();
    }

    public void setKeybind(String id, int key) {
        replace(id, p -> new Profile(p.id(), p.name(), key));
    }

    /** A blank name is ignored. */
    public void rename(String id, String name) {
        if (!name.isBlank()) replace(id, p -> new Profile(p.id(), cut(name.strip()), p.keybind()));
    }

    /** Start: loads the profiles and applies the saved live setup. */
    public void restore() {
        try {
            Path file = dir.resolve("profiles.json");
            if (Files.exists(file)) {
                for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String id = o.get("id").getAsString();
                    profiles.add(new Profile(id, o.get("name").getAsString(), o.get("keybind").getAsInt()));
                    setups.put(id, o.getAsJsonObject("setup"));
                }
            }
            Path live = dir.resolve("live.json");
            if (Files.exists(live)) {
                JsonObject o = JsonParser.parseString(Files.readString(live)).getAsJsonObject();
                activeId = o.has("active") && find(o.get("active").getAsString()) != null ? o.get("active").getAsString() : null;
                apply(o.getAsJsonObject("setup"));
            }
        } catch (IOException | RuntimeException e) {
            H4rtClient.LOGGER.warn("profiles not restored", e);
        }
    }

    /** Writes the profiles and the live setup. */
    public void save() {
        if (activeId != null) setups.put(activeId, snapshot());
        JsonArray list = new JsonArray();
        for (Profile p : profiles) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id());
            o.addProperty("name", p.name());
            o.addProperty("keybind", p.keybind());
            o.add("setup", setups.get(p.id()));
            list.add(o);
        }
        JsonObject live = new JsonObject();
        if (activeId != null) live.addProperty("active", activeId);
        live.add("setup", snapshot());
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("profiles.json"), GSON.toJson(list));
            Files.writeString(dir.resolve("live.json"), GSON.toJson(live));
        } catch (IOException e) {
            H4rtClient.LOGGER.warn("profiles not saved", e);
        }
    }

    /** The current setup: per module name, on/off, keybind and setting values by name. */
    private JsonObject snapshot() {
        JsonObject setup = new JsonObject();
        for (Module m : modules.get()) {
            JsonObject o = new JsonObject();
            o.addProperty("enabled", m.isEnabled() || held.contains(m));
            o.addProperty("keybind", m.getKeybind().get());
            JsonObject settings = new JsonObject();
            for (Setting<?> s : m.getSettings()) settings.add(s.getName(), s.toJson());
            o.add("settings", settings);
            setup.add(m.getName(), o);
        }
        return setup;
    }

    /** Values the setup lacks or can't read stay as they are; modules go on only once the licence allows. */
    private void apply(JsonObject setup) {
        applying = true;
        try {
            for (Module m : modules.get()) {
                JsonObject o = setup.getAsJsonObject(m.getName());
                if (o == null) continue;
                JsonObject settings = o.getAsJsonObject("settings");
                for (Setting<?> s : m.getSettings()) read(s, settings == null ? null : settings.get(s.getName()));
                read(m.getKeybind(), o.get("keybind"));
                boolean on = o.has("enabled") && o.get("enabled").getAsBoolean();
                held.remove(m);
                if (!on || License.get().status().allowsModules()) m.setEnabled(on);
                else held.add(m);
            }
        } finally {
            applying = false;
        }
    }

    /** Called each tick while the licence allows: switches on what a setup wanted on meanwhile. */
    public void releaseHeld() {
        if (held.isEmpty()) return;
        applying = true;
        try {
            for (Module m : held) m.setEnabled(true);
            held.clear();
        } finally {
            applying = false;
        }
    }

    private static void read(Setting<?> s, JsonElement value) {
        if (value == null) return;
        try {
            s.fromJson(value);
        } catch (RuntimeException ignored) {
            // Kept as it was.
        }
    }

    private JsonObject setupOf(String id) {
        return id.equals(activeId) ? snapshot() : setups.get(id).deepCopy();
    }

    private Profile add(String name, JsonObject setup) {
        Profile p = new Profile(UUID.randomUUID().toString(), name, -1);
        profiles.add(p);
        setups.put(p.id(), setup);
        save();
        return p;
    }

    private void replace(String id, java.util.function.UnaryOperator<Profile> change) {
        Profile p = find(id);
        if (p == null) return;
        profiles.set(profiles.indexOf(p), change.apply(p));
        save();
    }

    private Profile find(String id) {
        for (Profile p : profiles) if (p.id().equals(id)) return p;
        return null;
    }

    private boolean nameTaken(String name) {
        for (Profile p : profiles) if (p.name().equals(name)) return true;
        return false;
    }

    private static String cut(String name) {
        return name.length() > 24 ? name.substring(0, 24) : name;
    }
}
