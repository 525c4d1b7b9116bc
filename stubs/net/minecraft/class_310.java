// Stand-in for Minecraft's MinecraftClient (class_310).
package net.minecraft;

import dev.h4rt.mixin.MinecraftAccessor;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 implements Executor, MinecraftAccessor {
    public static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_329 field_1705 = new class_329();
    public class_315 field_1690 = new class_315();
    public class_757 field_1773 = new class_757();
    public class_309 field_1774 = new class_309();
    public class_312 field_1729 = new class_312();
    public class_327 field_1772 = new class_327();
    public class_1041 window = new class_1041();
    public class_1297 field_1692;
    public class_4599 bufferBuilders = new class_4599();
    public float tickProgress = 1;
    public class_1144 soundManager = new class_1144();
    public class_634 networkHandler;
    public class_642 serverEntry;
    public class_1132 server;
    /** Right-click (item use) delay in ticks. */
    public int field_1752;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        // Creates a client on first call, unlike Minecraft, whose getter only returns the instance
        // its constructor stored.
        if (instance == null) instance = new class_310();
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) ScreenEvents.remove(field_1755).invoker().onRemove(field_1755);
        field_1755 = screen;
        if (screen != null) {
            int w = window.method_4486(), h = window.method_4502();
            screen.method_25423(this, w, h);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w, h);
        }
    }

    /** One client tick: queued tasks, the open screen's afterTick, then the end-of-tick event. */
    public void tick() {
        runTasks();
        if (field_1755 != null) ScreenEvents.afterTick(field_1755).invoker().afterTick(field_1755);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    @Override
    public void execute(Runnable task) {
        // Always queues, even on the client thread, unlike Minecraft, which runs the task at once
        // when called on its own thread with no queued task running.
        tasks.add(task);
    }

    public void method_63588(Runnable task) {
        tasks.add(task);
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public class_634 method_1562() { return networkHandler; }
    public class_1144 method_1483() { return soundManager; }
    public class_1041 method_22683() { return window; }
    public class_4599 method_22940() { return bufferBuilders; }
    public class_9779 method_61966() { return ignoreFreeze -> tickProgress; }
    public class_642 method_1558() { return serverEntry; }
    public class_1132 method_1576() { return server; }
    public boolean method_1542() { return server != null; }

    /** Disconnects with a reason: leaves the world and shows the title screen, under the multiplayer list after a server. */
    public void method_73360(class_2561 reason) {
        boolean remote = server == null;
        field_1687 = null;
        field_1724 = null;
        networkHandler = null;
        serverEntry = null;
        server = null;
        method_1507(remote ? new class_500(new class_442()) : new class_442());
    }

    @Override
    public void h4rtclient$setRightClickDelay(int delay) {
        field_1752 = delay;
    }
}
