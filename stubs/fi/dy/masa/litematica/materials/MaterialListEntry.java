// Stand-in for Litematica's MaterialListEntry (one item: still missing in the world, available in the inventory).
package fi.dy.masa.litematica.materials;

import net.minecraft.class_1799;

public record MaterialListEntry(class_1799 getStack, int getCountMissing, int getCountAvailable) {}
