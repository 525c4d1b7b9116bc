// Stand-in for Minecraft's WorldChunk (class_2818): a view of the stand-in world's chunk.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_2818 {
    private final class_638 world;
    private final int x, z;

    public class_2818(class_638 world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /** Positions in this chunk of block states that have a block entity (here: spawners). */
    public Set<class_2338> method_12021() {
        Set<class_2338> out = new HashSet<>();
        world.blocks.forEach((p, s) -> {
            if (p.method_10263() >> 4 == x && p.method_10260() >> 4 == z && s.method_27852(class_2246.field_10260)) out.add(p);
        });
        return out;
    }

    public class_2680 method_8320(class_2338 pos) { return world.method_8320(pos); }
}
