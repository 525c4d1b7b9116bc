package dev.h4rt.finder;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Spawners remembered for one server, every dimension, saved as a JSON array. */
public final class SpawnerMemory {
    private static final Gson GSON = new Gson();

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
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(spots));
    }

    /**
     * Adds the spots saved in {@code file} (none when it doesn't exist). False when it can't be
     * read, after moving it aside to {@code <name>.bad}.
     */
    public boolean load(Path file) {
        if (!Files.exists(file)) return true;
        try {
            spots.addAll(List.of(GSON.fromJson(Files.readString(file), Spot[].class)));
            return true;
        } catch (IOException | RuntimeException e) {
            try {
                Files.move(file, file.resolveSibling(file.getFileName() + ".bad"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
                // left in place; it is overwritten by the next save
            }
            return false;
        }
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
