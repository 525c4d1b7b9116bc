// Stand-in for Litematica's SchematicPlacement (a schematic placed at an origin, with its material list).
package fi.dy.masa.litematica.schematic.placement;

import fi.dy.masa.litematica.materials.MaterialListBase;
import net.minecraft.class_2338;

public record SchematicPlacement(class_2338 origin, String getName, MaterialListBase getMaterialList) {
    public static SchematicPlacement createFor(fi.dy.masa.litematica.schematic.LitematicaSchematic s, class_2338 origin,
            String name, boolean enabled, boolean render) {
        // Drops s and both flags; Litematica's placement keeps them.
        return new SchematicPlacement(origin, name, new MaterialListBase());
    }
}
