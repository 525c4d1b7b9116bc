// Stand-in for Fabric Loader and Minecraft's main loop: starts the mod in a GLFW window.
package standin.game;

import static org.lwjgl.glfw.GLFW.*;
import static org.lwjgl.opengl.GL11.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import dev.h4rt.H4rtClient;
import dev.h4rt.render.OverlayRenderer;
import dev.h4rt.render.WorldEsp;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

/** Creates the client, calls the mod's client entry points, then runs 20 ticks a second and a frame per vsync. */
public final class Launcher {
    private static final class_310 MC = class_310.method_1551();
    private static long lastClick;
    private static int lastButton = -1;
    /** The button held down since its press, or null. */
    private static class_11910 held;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        // Fabric Loader's part: every "client" entry point of fabric.mod.json.
        try (var in = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only string entries of the client list are run, and no main entry points before
            // them; Fabric Loader also takes object entries with a value and runs main entry
            // points first.
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        GLFWErrorCallback.createPrint(System.err).set();
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start (no display?)");
        glfwWindowHint(GLFW_CONTEXT_VERSION_MAJOR, 3);
        glfwWindowHint(GLFW_CONTEXT_VERSION_MINOR, 3);
        glfwWindowHint(GLFW_OPENGL_PROFILE, GLFW_OPENGL_CORE_PROFILE);
        glfwWindowHint(GLFW_OPENGL_FORWARD_COMPAT, GLFW_TRUE);
        long win = glfwCreateWindow(1280, 720, "Stand-in game", 0, 0);
        if (win == 0) throw new IllegalStateException("no GL 3.3 window");
        glfwMakeContextCurrent(win);
        GL.createCapabilities();
        glfwSwapInterval(1);
        class_1041 window = MC.method_22683();
        window.handle = win;
        int[] fw = new int[1], fh = new int[1];
        glfwGetFramebufferSize(win, fw, fh);
        resize(window, fw[0], fh[0]);
        glfwSetFramebufferSizeCallback(win, (h, w, ht) -> resize(window, w, ht));
        // Unlike Minecraft, which also passes every move to the screen's mouseMoved, only drags
        // reach the screen here.
        glfwSetCursorPosCallback(win, (h, x, y) -> {
            double scale = window.method_4495(), dx = (x - MC.field_1729.x) / scale, dy = (y - MC.field_1729.y) / scale;
            MC.field_1729.x = x;
            MC.field_1729.y = y;
            // A move while a button is held drags on the open screen, as Mouse#onCursorPos does.
            if (held != null && MC.field_1755 != null) MC.field_1755.method_25403(new class_11909(guiX(), guiY(), held), dx, dy);
        });
        glfwSetKeyCallback(win, (h, key, scancode, action, mods) -> {
            class_437 screen = MC.field_1755;
            // KeyboardMixin's call (Keyboard#onKey, HEAD), then the screen that had the key.
            if (action != GLFW_REPEAT) H4rtClient.modules().onKey(key, action == GLFW_PRESS);
            if (screen != null && action != GLFW_RELEASE) screen.method_25404(new class_11908(key, scancode, mods));
        });
        glfwSetCharModsCallback(win, (h, codepoint, mods) -> {
            if (MC.field_1755 != null) MC.field_1755.method_25400(new class_11905(codepoint, mods));
        });
        glfwSetMouseButtonCallback(win, (h, button, action, mods) -> {
            class_437 screen = MC.field_1755;
            // MouseMixin's call (Mouse#onMouseButton, HEAD), then a press to the screen.
            H4rtClient.modules().onKey(button, action == GLFW_PRESS);
            if (action == GLFW_RELEASE && held != null && held.comp_4801() == button) held = null;
            // A release reaches no screen here, unlike Minecraft, which calls its mouseReleased.
            if (screen == null || action != GLFW_PRESS) return;
            held = new class_11910(button, mods);
            long now = class_156.method_658();
            boolean doubled = button == lastButton && now - lastClick < 250;
            lastButton = button;
            lastClick = now;
            screen.method_25402(new class_11909(guiX(), guiY(), held), doubled);
        });
        glfwSetScrollCallback(win, (h, dx, dy) -> {
            if (MC.field_1755 != null) MC.field_1755.method_25401(guiX(), guiY(), dx, dy);
        });
        long nextTick = System.nanoTime();
        while (!glfwWindowShouldClose(win)) {
            glfwPollEvents();
            // Every tick that fell behind runs before the frame, unlike Minecraft, which runs at
            // most ten per frame.
            while (System.nanoTime() - nextTick >= 0) {
                MC.tick();
                nextTick += 50_000_000L;
            }
            glViewport(0, 0, window.width, window.height);
            glClearColor(0.08f, 0.09f, 0.11f, 1f);
            glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
            float tickProgress = 1f - (nextTick - System.nanoTime()) / 5e7f;
            // The world pass (WorldRenderMixin's call), then the HUD, then the open screen.
            WorldEsp.render();
            class_332 context = new class_332(window.method_4486(), window.method_4502());
            HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> tickProgress);
            if (MC.field_1755 != null) MC.field_1755.method_25394(context, (int) guiX(), (int) guiY(), tickProgress);
            // OverlayRenderMixin's call (GameRenderer#render, TAIL): the mod's NanoVG pass.
            OverlayRenderer.renderFrame(window.width, window.height, guiX(), guiY());
            glfwSwapBuffers(win);
        }
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(MC);
        glfwDestroyWindow(win);
        glfwTerminate();
        System.exit(0);
    }

    private static double guiX() { return MC.field_1729.x / MC.method_22683().method_4495(); }

    private static double guiY() { return MC.field_1729.y / MC.method_22683().method_4495(); }

    /** New framebuffer size; the GUI scale is the largest that keeps at least 320x240 GUI pixels. */
    private static void resize(class_1041 window, int width, int height) {
        window.width = width;
        window.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        window.scale = scale;
    }
}
