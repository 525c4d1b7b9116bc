// Stand-in for Litematica's MaterialListBase (counted materials, filled by a test).
package fi.dy.masa.litematica.materials;

import java.util.ArrayList;
import java.util.List;

public class MaterialListBase {
    public final List<MaterialListEntry> entries = new ArrayList<>();

    /**
     * Does nothing here; Litematica's version rebuilds the counts.
     */
    public void reCreateMaterialList() { }

    public List<MaterialListEntry> getMaterialsAll() { return entries; }
}
