// Stand-in for Litematica's DataManager (schematics folder: property litematica.schematics).
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import java.nio.file.Path;

public class DataManager {
    private static final SchematicPlacementManager MANAGER = new SchematicPlacementManager();

    public static Path getSchematicsBaseDirectory() { return Path.of(System.getProperty("litematica.schematics", "schematics")); }

    public static SchematicPlacementManager getSchematicPlacementManager() { return MANAGER; }
}
