// Stand-in for Fabric Loader's FabricLoader.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return new FabricLoader() {
        };
    }

    default Path getConfigDir() {
        Path dir = Path.of(System.getProperty("fabric.configDir", "config"));
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    default boolean isModLoaded(String id) {
        // Reads the comma-separated fabric.mods property, not the mods Fabric Loader actually
        // loaded.
        return Arrays.asList(System.getProperty("fabric.mods", "").split(",")).contains(id);
    }
}
