// Stand-in for Minecraft's VertexConsumerProvider (class_4597).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: keeps each layer's vertices, and the layers drawn, in order. */
    class class_4598 implements class_4597 {
        public final Map<class_1921, class_287> buffers = new LinkedHashMap<>();
        public final List<class_1921> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) { return buffers.computeIfAbsent(layer, l -> new class_287()); }

        /**
         * Only records the layer; the game's draw renders the layer's buffered vertices.
         */
        public void method_22994(class_1921 layer) { drawn.add(layer); }
    }
}
