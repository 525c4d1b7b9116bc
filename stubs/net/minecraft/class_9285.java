// Stand-in for Minecraft's AttributeModifiersComponent (class_9285).
package net.minecraft;

import java.util.Map;

/** Amounts added to each attribute (in whatever slot the item is worn). */
public record class_9285(Map<class_6880<class_1320>, Double> amounts) {
    public static final class_9285 field_49326 = new class_9285(Map.of());

    public double method_57481(class_6880<class_1320> attribute, double base, class_1304 slot) {
        // Ignores slot and adds a flat amount, unlike Minecraft's per-slot modifier operations.
        return base + amounts.getOrDefault(attribute, 0.0);
    }
}
