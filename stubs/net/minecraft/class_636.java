// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {
    public record Click(int syncId, int slotId, int button, class_1713 type) {
    }

    public final List<Click> clicks = new ArrayList<>();
    public final List<class_1268> interactions = new ArrayList<>();
    /** Blocks right-clicked (interactBlock). */
    public final List<class_3965> blockUses = new ArrayList<>();
    public boolean breakingBlock;

    /**
     * Clicks are only recorded; the game also applies them to the screen handler and sends them.
     */
    public void method_2906(int syncId, int slotId, int button, class_1713 type, class_1657 player) {
        clicks.add(new Click(syncId, slotId, button, type));
    }

    /** Using the item starts at once. */
    public void method_2919(class_1657 player, class_1268 hand) {
        interactions.add(hand);
        player.usingItem = true;
    }
    public void method_2896(class_746 player, class_1268 hand, class_3965 hit) { blockUses.add(hit); }
    public boolean method_2923() { return breakingBlock; }
}
