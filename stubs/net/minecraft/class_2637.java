// Stand-in for Minecraft's ChunkDeltaUpdateS2CPacket (class_2637): several block changes in one section.
package net.minecraft;

import java.util.Map;
import java.util.function.BiConsumer;

public record class_2637(Map<class_2338, class_2680> updates) {
    public void method_30621(BiConsumer<class_2338, class_2680> visitor) {
        updates.forEach(visitor);
    }
}
