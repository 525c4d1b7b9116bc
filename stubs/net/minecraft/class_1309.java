// Stand-in for Minecraft's LivingEntity (class_1309).
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public int field_6235;
    public class_1306 mainArm = class_1306.field_6183;
    public class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public boolean usingItem, gliding;
    public float health = 20;

    public class_1306 method_6068() { return mainArm; }
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public boolean method_6115() { return usingItem; }
    public int itemUseTime;
    /**
     * Always the main-hand stack while in use, unlike Minecraft, which keeps the stack actually in
     * use, possibly the off-hand one.
     */
    public class_1799 method_6030() { return usingItem ? method_6047() : class_1799.field_8037; }
    public int method_6048() { return itemUseTime; }
    public boolean method_6128() { return gliding; }
    public boolean method_29504() { return health <= 0; }
    public float method_6032() { return health; }
}
