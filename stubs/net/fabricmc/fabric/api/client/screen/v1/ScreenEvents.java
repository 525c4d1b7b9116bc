// Stand-in for Fabric API's ScreenEvents.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class, ls -> (client, screen, w, h) -> {
        for (AfterInit l : ls) l.afterInit(client, screen, w, h);
    });
    private static final Map<class_437, Event<AfterTick>> TICK = new WeakHashMap<>();
    private static final Map<class_437, Event<Remove>> REMOVE = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * Here listeners stay until the screen is collected, while Fabric API renews a screen's tick
     * and remove events each time the screen initialises.
     */
    public static synchronized Event<AfterTick> afterTick(class_437 screen) {
        return TICK.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterTick.class, ls -> sc -> {
            for (AfterTick l : ls) l.afterTick(sc);
        }));
    }

    public static synchronized Event<Remove> remove(class_437 screen) {
        return REMOVE.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(Remove.class, ls -> sc -> {
            for (Remove l : ls) l.onRemove(sc);
        }));
    }

    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterTick {
        void afterTick(class_437 screen);
    }

    public interface Remove {
        void onRemove(class_437 screen);
    }
}
