// Stand-in for Litematica's SchematicPlacementManager (the placements and the selected one).
package fi.dy.masa.litematica.schematic.placement;

import java.util.ArrayList;
import java.util.List;

public class SchematicPlacementManager {
    private final List<SchematicPlacement> all = new ArrayList<>();
    private SchematicPlacement selected;

    /**
     * Ignores printMessages and adds duplicates, whereas Litematica skips a placement it already
     * holds.
     */
    public void addSchematicPlacement(SchematicPlacement p, boolean printMessages) { all.add(p); }
    public List<SchematicPlacement> getAllSchematicsPlacements() { return all; }
    public SchematicPlacement getSelectedSchematicPlacement() { return selected; }
    public void setSelectedSchematicPlacement(SchematicPlacement p) { selected = p; }
}
