// Stand-in for Minecraft's ClientCommonNetworkHandler (class_8673).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_8673 {
    public final List<class_2596<?>> sent = new ArrayList<>();

    /**
     * Only records the packet, unlike Minecraft, which sends it.
     */
    public void method_52787(class_2596<?> packet) { sent.add(packet); }
}
