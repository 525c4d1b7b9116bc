package dev.h4rt.finder;

import dev.h4rt.util.JsonArrayFile;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Spawners remembered for one server, every dimension, saved as a JSON array. */
public final class SpawnerMemory {
    public record Spot(String dim, int x, int y, int z) {}

    private final Set<Spot> spots = new LinkedHashSet<>();

    public List<Spot> list(String dim) {
        return spots.stream().filter(s -> dim.equals(s.dim())).toList();
    }

    public boolean add(Spot s) {
        return spots.add(s);
    }

    public boolean remove(Spot s) {
        return spots.remove(s);
    }

    public void clear() {
        spots.clear();
    }

    public boolean isEmpty() {
        return spots.isEmpty();
    }

    public void save(Path file) throws IOException {
        JsonArrayFile.save(file, spots);
    }

    /** Adds the spots saved in {@code file}; false when it was unreadable (moved to {@code .bad}). */
    public boolean load(Path file) {
        return JsonArrayFile.load(file, Spot[].class, spots);
    }

    /**
     * File-name-safe key: a multiplayer server by its address, a singleplayer world by its
     * folder name.
     */
    public static String serverKey(String address, String worldFolder) {
        String key = address != null ? "mp_" + address.toLowerCase(Locale.ROOT) : "sp_" + worldFolder;
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
