/*
 * Shows a centered panel where the user edits the beta license key, with Paste, Clear and Done
 * buttons. On each frame, renderNvg calls layout to recompute the panel origin and the three
 * button rectangles, and the click handler tests against those same rectangles. Typing, Backspace,
 * the V shortcut and Paste all edit the key setting shared through License.get(). Only Paste,
 * Clear and closing call onKeyChanged, and closing then returns to the parent screen.
 */
package dev.h4rt.gui;

import dev.h4rt.H4rtClient;
import dev.h4rt.gui.style.Sigil;
import dev.h4rt.license.License;
import dev.h4rt.license.LicenseStatus;
import dev.h4rt.render.NvgDrawable;
import dev.h4rt.render.OverlayRenderer;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.StringSetting;
import dev.h4rt.theme.Theme;
import dev.h4rt.util.Privacy;
import dev.h4rt.util.UiSounds;

import net.minecraft.class_1041;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/**
 * In-game screen for the beta license key, drawn with the {@link NVGRenderer} and the current theme.
 * The text field is fully custom so paste (Ctrl/Cmd+V) works; ESC is handled by the screen's own
 * key capture.
 */
public class LicenseScreen extends class_437 implements NvgDrawable {
    /**
     * Panel width and height in UI units; layout centers a box of this size within the UI area
     * passed to renderNvg.
     */
    private static final float W = 360f;
    private static final float H = 196f;

    private final class_437 parent;
    /**
     * Starts true and is only ever set to true, so the placeholder branch in renderNvg is never
     * taken while this screen is open.
     */
    private boolean focused = true;

    /**
     * Panel top-left corner, rewritten by layout on every drawn frame.
     */
    private float px, py;

    /**
     * Each array holds x, y, width and height in UI units; until the first frame runs layout,
     * clicks are tested against zeroed rectangles.
     */
    private final float[] pasteBtn = new float[4];
    private final float[] clearBtn = new float[4];
    private final float[] doneBtn  = new float[4];

    public LicenseScreen(class_437 parent) {
        super(class_2561.method_43470("License"));
        this.parent = parent;
    }

    private StringSetting key() { return License.get().key; }

    @Override public boolean method_25421() { return false; }   // ESC is handled by our own key capture below
    /**
     * Always true, so Typing.in reports keystrokes as going to a text field whenever this screen
     * is shown.
     */
    public boolean isTyping() { return true; }
    /** Applies the entered key and returns to the parent screen. */
    @Override public void method_25419() {
        // Done, Escape and both Enter keys all end here, so keys that were typed character by
        // character are applied on close.
        License.get().onKeyChanged();
        field_22787.method_1507(parent);
    }
    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Only dims the window with translucent black; the panel itself is drawn by renderNvg.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xC0000000);
    }

    private void layout(float uiW, float uiH) {
        px = (uiW - W) / 2f;
        py = (uiH - H) / 2f;
        // Three 96-wide buttons plus two 12-wide gaps span 312, so with a 360 panel bx is px + 24,
        // and by is py + 150, leaving 16 below the row.
        float bw = 96, bh = 30, by = py + H - bh - 16, gap = 12;
        float total = 3 * bw + 2 * gap;
        float bx = px + (W - total) / 2f;
        set(pasteBtn, bx, by, bw, bh);
        set(clearBtn, bx + bw + gap, by, bw, bh);
        set(doneBtn, bx + 2 * (bw + gap), by, bw, bh);
    }

    @Override
    public void renderNvg(NVGRenderer vg, float mouseX, float mouseY, float uiW, float uiH) {
        vg.setFontMode(H4rtClient.modules().clickGui.font.get());
        // Returning here also skips layout, so the button rectangles keep the values from the last
        // full frame.
        if (!vg.hasFont()) return;                              // font not ready yet

        layout(uiW, uiH);
        Theme t = H4rtClient.themes().current();
        License license = License.get();

        Sigil.panel(vg, t, px, py, W, H);

        float cx = px + 20;
        vg.text("Beta License", cx, py + 26, 18, t.textPrimary());
        Sigil.thornDivider(vg, t, px + 16, py + 40, W - 32);

        // Reason text; green when modules are allowed.
        LicenseStatus reason = license.status();
        int statusColor = reason.allowsModules() ? t.statusEnabled() : t.accentBright();
        vg.text("Status: " + license.reasonText(), cx, py + 60, 12.5f, statusColor);

        // Key field (paste-friendly custom input).
        float fx = px + 20, fy = py + 76, fw = W - 40;
        Sigil.field(vg, t, fx, fy, fw, 22, focused);
        String val = key().get();
        float tx = fx + 8, ty = fy + 11;
        if (val.isEmpty() && !focused) {
            vg.text(key().getPlaceholder(), tx, ty, 12, t.textDisabled());
        } else {
            // The text is formatted by the setting from the focus state and the privacy flag, and
            // may differ from the stored value.
            String shown = key().display(focused, Privacy.hideCoords());
            float w = vg.text(shown, tx, ty, 12, t.textPrimary());
            // Whole 400 ms periods since the nanoTime origin alternate even and odd, so the caret
            // is shown for 400 ms and then hidden for 400 ms.
            if (focused && (System.nanoTime() / 400_000_000L) % 2 == 0) {
                vg.rect(tx + w + 1.5f, ty - 7, 1.4f, 13, 0.7f, t.accentBright());
            }
        }

        vg.text("Paste your key, then Done. Ctrl/Cmd+V pastes.", cx, py + 112, 11, t.textMuted());

        button(vg, t, pasteBtn, "Paste", mouseX, mouseY);
        button(vg, t, clearBtn, "Clear", mouseX, mouseY);
        button(vg, t, doneBtn, "Done", mouseX, mouseY);
    }

    private static void button(NVGRenderer vg, Theme t, float[] r, String label, float mx, float my) {
        Sigil.pill(vg, t, r[0], r[1], r[2], r[3], label, 0xFFFFFFFF, hit(r, mx, my), false);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Converts the click into the same UI space that layout used for the button rectangles.
        float mx = OverlayRenderer.guiToUi(click.comp_4798());
        float my = OverlayRenderer.guiToUi(click.comp_4799());
        if (hit(pasteBtn, mx, my)) { paste(); UiSounds.select(); return true; }
        // Clear notifies the license at once, whereas Backspace and typed characters wait until
        // the screen closes.
        if (hit(clearBtn, mx, my)) { key().set(""); License.get().onKeyChanged(); UiSounds.select(); return true; }
        if (hit(doneBtn, mx, my)) { method_25419(); return true; }
        // Clicks outside the buttons are still consumed.
        focused = true;
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        return switch (input.comp_4795()) {
            case 86 -> { if (shortcutHeld()) paste(); yield true; }                 // V
            case 256, 257, 335 -> { method_25419(); yield true; }                  // Escape, Enter, keypad Enter
            // Removes the last character of the stored value; an empty key is left as it is.
            case 259 -> { String s = key().get(); if (!s.isEmpty()) key().set(s.substring(0, s.length() - 1)); yield true; } // Backspace
            default -> true; // swallow the rest
        };
    }

    @Override
    public boolean method_25400(class_11905 charInput) {
        // Code points below 0x20 (control characters) are dropped.
        if (charInput.comp_4793() >= 0x20) key().append(charInput.method_74226());
        return true;
    }

    /** Paste the clipboard into the key — fails soft (no key change) if the clipboard read throws. */
    private void paste() {
        try {
            // A null clipboard or a RuntimeException leaves the key and the license untouched.
            String clip = class_310.method_1551().field_1774.method_1460();
            if (clip != null) { key().paste(clip); License.get().onKeyChanged(); }
        } catch (RuntimeException ignored) { }
    }

    /** Left/right Control or left/right Super held. */
    private static boolean shortcutHeld() {
        class_1041 w = class_310.method_1551().method_22683();
        return class_3675.method_15987(w, 341) || class_3675.method_15987(w, 345)
            || class_3675.method_15987(w, 343) || class_3675.method_15987(w, 347);
    }

    private static void set(float[] r, float x, float y, float w, float h) { r[0] = x; r[1] = y; r[2] = w; r[3] = h; }
    /**
     * Edges are inclusive, so a click exactly on a border counts as inside.
     */
    private static boolean hit(float[] r, float mx, float my) { return mx >= r[0] && mx <= r[0] + r[2] && my >= r[1] && my <= r[1] + r[3]; }
}
