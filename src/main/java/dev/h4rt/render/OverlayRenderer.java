package dev.h4rt.render;

import dev.h4rt.H4rtClient;
import dev.h4rt.gui.style.Sigil;
import dev.h4rt.module.Module;
import dev.h4rt.module.ModuleManager;
import dev.h4rt.notification.NotificationManager;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.theme.Theme;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;

import static dev.h4rt.util.Colors.withAlpha;

/**
 * The mod's NanoVG pass, after the game has drawn its frame: the module list, the open screen when it
 * is an {@link NvgDrawable}, and the toasts. UI units are framebuffer pixels over {@code uiScale}.
 */
public final class OverlayRenderer {

    private static final NVGRenderer VG = new NVGRenderer();
    private static float uiScale = 1f;

    private OverlayRenderer() { }

    /** Converts a GUI-scaled coordinate (what screens get) into UI units. */
    public static float guiToUi(double guiCoord) {
        return (float) (guiCoord * class_310.method_1551().method_22683().method_4495() / uiScale);
    }

    /** Draws one frame of the overlay; call with the GL context current, after the game's own drawing. */
    public static void renderFrame(int fbWidth, int fbHeight, double mouseGuiX, double mouseGuiY) {
        // The UI is laid out for at least 1280x720 units and scaled up on larger framebuffers.
        uiScale = Math.max(1f, Math.min(fbWidth / 1280f, fbHeight / 720f));
        float uiW = fbWidth / uiScale, uiH = fbHeight / uiScale;
        VG.beginFrame(fbWidth, fbHeight, uiScale);
        ModuleManager modules = H4rtClient.modules();
        VG.setFontMode(modules.clickGui.font.get());
        Theme t = H4rtClient.themes().current();
        moduleList(t, modules, uiW);
        class_437 screen = class_310.method_1551().field_1755;
        if (screen instanceof NvgDrawable d) d.renderNvg(VG, guiToUi(mouseGuiX), guiToUi(mouseGuiY), uiW, uiH);
        toasts(t, H4rtClient.notifications(), uiW, uiH);
        VG.endFrame();
    }

    /** Names of the switched-on modules, right-aligned at the top right, longest first. */
    private static void moduleList(Theme t, ModuleManager modules, float uiW) {
        List<String> names = modules.all().stream().filter(m -> m.isEnabled() && m.showInArrayList())
                .map(Module::getName).sorted(Comparator.comparingDouble(n -> -VG.textWidth(n, 13))).toList();
        float y = 6;
        for (String n : names) {
            float w = VG.textWidth(n, 13);
            VG.rect(uiW - w - 16, y, w + 12, 18, 0, 0x8C000000);
            VG.rect(uiW - 4, y, 2, 18, 0, t.accent());
            VG.text(n, uiW - w - 10, y + 9, 13, t.textPrimary());
            y += 18;
        }
    }

    /** Live toasts stacked up from the bottom right, newest lowest, fading in and out. */
    private static void toasts(Theme t, NotificationManager notifications, float uiW, float uiH) {
        long now = System.currentTimeMillis();
        List<NotificationManager.Toast> live = notifications.active(now);
        float y = uiH - 14;
        for (int i = live.size() - 1; i >= 0; i--) {
            NotificationManager.Toast toast = live.get(i);
            long age = now - toast.shownAt();
            float a = Math.clamp(Math.min(age / 150f, (NotificationManager.DURATION_MS - age) / 300f), 0f, 1f);
            float w = Math.min(uiW - 24, VG.textWidth(toast.text(), 12.5f) + 34), h = 30;
            y -= h;
            VG.save();
            VG.alpha(a);
            VG.glow(uiW - 12 - w, y + 4, w, h, 6, 10, withAlpha(0xFF000000, 0.5f));
            Sigil.glass(VG, t, uiW - 12 - w, y, w, h, 6, false);
            VG.circle(uiW - w + 2, y + h / 2f, 3, t.accent());
            VG.textTruncated(toast.text(), uiW - w + 12, y + h / 2f, 12.5f, t.textPrimary(), w - 30);
            VG.restore();
            y -= 8;
        }
    }
}
