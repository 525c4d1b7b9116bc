/*
 * Saves a collection as a single JSON array with Gson and loads it back into a collection the
 * caller supplies. A file that fails to read or parse is renamed with a .bad suffix, so the next
 * save starts a fresh file.
 */
package dev.h4rt.util;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;

/** A collection saved as a JSON array file. */
public final class JsonArrayFile {
    private static final Gson GSON = new Gson();

    private JsonArrayFile() {}

    public static void save(Path file, Collection<?> items) throws IOException {
        // Missing parent folders are created first; the write then replaces whatever the file
        // held.
        Files.createDirectories(file.getParent());
        Files.writeString(file, GSON.toJson(items));
    }

    /**
     * Adds the items saved in {@code file} to {@code into} (none when it doesn't exist). False when
     * it can't be read, after moving it aside to {@code <name>.bad}.
     */
    public static <T> boolean load(Path file, Class<T[]> type, Collection<T> into) {
        // A missing file counts as success with nothing added.
        if (!Files.exists(file)) return true;
        try {
            // The whole array is parsed before anything is added, so a failure leaves into
            // unchanged. A null element, or an empty file parsed as null, makes List.of throw, and
            // that lands in the catch below.
            into.addAll(List.of(GSON.fromJson(Files.readString(file), type)));
            return true;
        } catch (IOException | RuntimeException e) {
            try {
                // REPLACE_EXISTING overwrites any older .bad file.
                Files.move(file, file.resolveSibling(file.getFileName() + ".bad"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
                // left in place; it is overwritten by the next save
            }
            return false;
        }
    }
}
