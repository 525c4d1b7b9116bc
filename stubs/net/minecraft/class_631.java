// Stand-in for Minecraft's ClientChunkManager (class_631).
package net.minecraft;

import java.util.function.BiPredicate;

public class class_631 {
    /**
     * Every chunk counts as loaded unless a test replaces this predicate.
     */
    public BiPredicate<Integer, Integer> loaded = (x, z) -> true;

    public boolean method_12123(int x, int z) { return loaded.test(x, z); }
}
