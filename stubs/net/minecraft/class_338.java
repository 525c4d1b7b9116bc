// Stand-in for Minecraft's ChatHud (class_338).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> messages = new ArrayList<>();

    /**
     * Messages pile up with no limit, unlike the game's capped chat history.
     */
    public void method_1812(class_2561 message) { messages.add(message); }
}
