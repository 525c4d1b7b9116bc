// Stand-in for Minecraft's Registries (class_7923).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_7923 {
    /** Items by id, made on first request. */
    public static final class_7922<class_1792> field_41178 = new class_7922<>() {
        private final Map<class_2960, class_1792> items = new HashMap<>();

        @Override
        public class_2960 method_10221(class_1792 item) { return item.id; }

        // Unknown ids get a new item here, not air as in Minecraft.
        @Override
        public synchronized class_1792 method_63535(class_2960 id) { return items.computeIfAbsent(id, class_1792::new); }
    };
}
