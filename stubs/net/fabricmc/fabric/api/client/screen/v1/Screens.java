// Stand-in for Fabric API's Screens.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {
    }

    /** The screen's widgets; adding one adds it to the screen's children. */
    public static List<class_339> getButtons(class_437 screen) {
        return new AbstractList<>() {
            private List<class_339> list() {
                return screen.children.stream().filter(c -> c instanceof class_339).map(c -> (class_339) c).toList();
            }

            @Override
            public class_339 get(int i) { return list().get(i); }

            @Override
            public int size() { return list().size(); }

            // The index is ignored, and remove or set throw, unlike Fabric API's list.
            @Override
            public void add(int i, class_339 button) { screen.children.add(button); }
        };
    }
}
