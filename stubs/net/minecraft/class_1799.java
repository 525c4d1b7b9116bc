// Stand-in for Minecraft's ItemStack (class_1799).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    public class_1792 item;
    public int count, damage, maxCount = 64, maxDamage;
    public float miningSpeed = 1;
    public boolean suitable;
    public final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public <T> class_1799 set(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    /** A custom name, else the item's. */
    public class_2561 name;
    public class_2561 method_7964() { return name != null ? name : item.method_63680(); }
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public int method_7914() { return maxCount; }
    public boolean method_7963() { return maxDamage > 0; }
    public int method_7936() { return maxDamage; }
    public int method_7919() { return damage; }
    /**
     * Ignores the state and returns the set field, unlike Minecraft, which asks the tool component
     * about that block.
     */
    public float method_7924(class_2680 state) { return miningSpeed; }
    /**
     * Ignores the state, like the mining speed above.
     */
    public boolean method_7951(class_2680 state) { return suitable; }
    public boolean method_31573(class_6862<class_1792> tag) { return item.tags.contains(tag); }
    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }
    public final class_9304 enchantments = new class_9304();
    public class_9304 method_58657() { return enchantments; }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9331<? extends T> type, T fallback) { return (T) components.getOrDefault(type, fallback); }
}
