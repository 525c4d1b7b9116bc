// Stand-in for Minecraft's Item (class_1792).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 {
    public final class_2960 id;
    public final Set<class_6862<class_1792>> tags = new HashSet<>();

    public class_1792(class_2960 id) { this.id = id; }

    /**
     * Gives the id's path, not Minecraft's translated item name.
     */
    public class_2561 method_63680() { return class_2561.method_43470(id.path()); }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
    }
}
