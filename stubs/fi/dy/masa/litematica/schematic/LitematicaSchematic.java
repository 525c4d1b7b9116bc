// Stand-in for Litematica's LitematicaSchematic (a .litematic file; its blocks are not read).
package fi.dy.masa.litematica.schematic;

import java.nio.file.Files;
import java.nio.file.Path;

public class LitematicaSchematic {
    /** Null when the file doesn't exist. */
    public static LitematicaSchematic createFromFile(Path dir, String fileName) {
        return Files.isRegularFile(dir.resolve(fileName)) ? new LitematicaSchematic() : null;
    }
}
