package dev.h4rt.gui.style;

import dev.h4rt.H4rtClient;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.theme.Theme;
import dev.h4rt.util.Colors;

import java.util.Locale;
import java.util.Random;

import static dev.h4rt.util.Colors.withAlpha;

public final class Sigil {

    /** Default panel radius. */
    public static final float RADIUS = 5f;

    /** The live gui corner radius, read from the click gui module. */
    public static float radius() {
        // This is read on every call, so changes to the module setting apply on the next frame.
        return H4rtClient.modules().clickGui.cornerRadius.getFloat();
    }

    /** Aspect (width / height) of the h4rt logo image. */
    public static final float LOGO_ASPECT = 1.187935f;

    /** Per-session randomness for the decorative coordinates. */
    private static final long SESSION_SALT = System.nanoTime();

    /** Divider sigil shapes; the first two rows are curves. Coords in -25..25, centred on origin. */
    private static final float[][] SIGIL = {
        {-3.6f, 0, -8, 1, -16, 1, -25, 0, -16, -1, -8, -1, -3.6f, 0},
        {3.6f, 0, 8, 1, 16, 1, 25, 0, 16, -1, 8, -1, 3.6f, 0},
        {0, -5.4f, 3.2f, 0, 0, 5.4f, -3.2f, 0},
        {-9, 0.3f, -12.6f, 5.2f, -5.8f, 0.5f},
        {-14, -0.1f, -16.4f, -5.1f, -10.8f, -0.3f},
        {9, 0.3f, 12.8f, 5.2f, 5.8f, 0.5f},
        {14.5f, -0.1f, 17.3f, -4.2f, 11.4f, -0.3f},
    };

    /** Heart silhouette of the h4rt logo as a start point followed by cubic bezier segments. */
    private static final float[] HEART = {
        16, 29, 6, 21, 2, 15, 2, 10, 2, 5, 6, 3, 9.5f, 3, 12.5f, 3,
        15, 5, 16, 8, 17, 5, 19.5f, 3, 22.5f, 3, 26, 3, 30, 5,
        30, 10, 30, 15, 26, 21, 16, 29
    };

    /** Logo thorn polygons around the heart, in heart coordinates. */
    private static final float[][] LOGO_THORNS = {
        {16, 29.5f, 13.6f, 26.6f, 16, 41, 18.4f, 26.6f},
        {9, 3.4f, 4, -9, 12.4f, 4},
        {23, 3.2f, 27.5f, -5, 19.6f, 4},
        {2.4f, 12.2f, -7, 14.6f, 3.2f, 16.2f},
        {29.6f, 11, 38, 8.4f, 28.8f, 15},
        {6, 19.6f, -1, 29, 8.6f, 22.8f},
        {26, 19.6f, 33.4f, 26, 23.4f, 22.8f},
        {16, 8, 14.7f, 3, 16, -4, 17.3f, 3},
    };

    private Sigil() {
    }

    /** Flat panel backdrop: drop glow, frost surface and two-stop frame. */
    public static void panel(NVGRenderer vg, Theme t, float x, float y, float w, float h) {
        float r = radius();
        // The glow is offset 8px down so it reads as a drop shadow.
        vg.glow(x, y + 8, w, h, r, 14f, withAlpha(0xFF000000, 0.55f));
        vg.rect(x, y, w, h, r, t.glassFill());
        frame(vg, t, x, y, w, h);
    }

    /** Two-stop chrome frame with a faint top sheen — the frost-glass edge. */
    public static void frame(NVGRenderer vg, Theme t, float x, float y, float w, float h) {
        float r = radius();
        // The sheen is a white top wash that fades out within 110px.
        float sheenH = Math.min(h, 110f);
        vg.rectGradient(x, y, w, sheenH, r, withAlpha(0xFFFFFFFF, 0.075f),
            withAlpha(0xFFFFFFFF, 0.075f * (1f - sheenH / 110f)), true);
        vg.rectOutlineGradient(x, y, w, h, r, 1f, t.chromeHi(), t.chromeLo());
    }

    /** Glass surface rect: frost fill with a top-lit chrome edge. */
    public static void glass(NVGRenderer vg, Theme t, float x, float y, float w, float h, float r, boolean hover) {
        vg.rect(x, y, w, h, r, t.glassFill());
        vg.rectOutlineGradient(x, y, w, h, r, 1f, withAlpha(t.chromeHi(), hover ? 0.6f : 0.34f),
            withAlpha(t.chromeLo(), 0.24f));
    }

    /** The gui font face when the active font is the grotesk; otherwise the active font as-is. */
    public static String face(NVGRenderer vg, String variant) {
        // Only the default "grotesk" is swapped for the requested variant, so any other chosen
        // font is kept.
        return "grotesk".equals(vg.activeFont()) ? variant : vg.activeFont();
    }

    /** Ornamental separator: fading chrome rules flanking a thorn sigil at its centre. */
    public static void thornDivider(NVGRenderer vg, Theme t, float x, float y, float w) {
        // The rules end 34px either side of centre, leaving a 68px gap for the sigil (which spans
        // -25..25). For w = 200 they cover x+14..x+66 and x+134..x+186. With w <= 96 no rules
        // draw.
        float cx = x + w / 2f, cy = y + 6;
        float seg = w / 2f - 48;
        if (seg > 0) {
            int line = withAlpha(t.chromeHi(), 0.4f);
            int clear = withAlpha(t.chromeHi(), 0);
            vg.rectGradient(x + 14, cy - 0.5f, seg, 1, 0, clear, line, false);
            vg.rectGradient(cx + 34, cy - 0.5f, seg, 1, 0, line, clear, false);
        }
        int mid = mid(t);
        // curves = 2 makes the first two SIGIL rows beziers and the rest polygons. The fills array
        // needs one entry per SIGIL row (seven), and rim 0 skips the halo pass.
        glyph(vg, cx, cy, 0, 1f, 1f, SIGIL, 2, new int[]{t.chromeHi(), t.chromeHi(), t.accent(), mid, mid, mid, mid}, 0);
    }

    /**
     * Panel header: optional tinted icon tile, then pirata-ornate title with a drop shadow
     * and faint accent echo. Centre line sits at {@code y + 23}. {@code count < 0} hides the badge.
     */
    public static void header(NVGRenderer vg, Theme t, float x, float y, float w, int icon, String title, int count) {
        float by = y + 23;
        float tx = x + 14;
        if (icon > 0) {
            vg.rect(tx, by - 12, 24, 24, 5, withAlpha(t.accent(), 0.12f));
            vg.rectOutline(tx, by - 12, 24, 24, 5, 1f, withAlpha(t.accent(), 0.38f));
            vg.image(icon, tx + 4.5f, by - 7.5f, 15, 15, t.accentBright());
            // This skips the 24px tile plus a 10px gap.
            tx += 34;
        }
        // The draw order is echo, then shadow, then the primary title, so the title lands on top.
        vg.text(title, tx + 1f, by + 1f, 22, withAlpha(t.accent(), 0.75f), "pirata");   // accent echo
        vg.text(title, tx - 1f, by + 1f, 22, 0x6682_8CA0, "pirata");                     // contact shadow
        vg.text(title, tx, by + 1f, 22, t.textPrimary(), "pirata");
        if (count >= 0) {
            String s = String.valueOf(count);
            float tw = vg.textWidth(s, 11.5f);
            // The badge is at least 22px wide and right-aligned 14px from the edge. Radius 9 on
            // its 18px height makes it a capsule.
            float pw = Math.max(22, tw + 18);
            float px = x + w - 14 - pw;
            vg.rectOutline(px, by - 9, pw, 18, 9, 1f, 0x24FF_FFFF);
            vg.text(s, px + (pw - tw) / 2f, by, 11.5f, t.textMuted());
        }
    }

    /** Gradient strip along the left edge of {@code (x, y, h)}; {@code alpha} animates in/out. */
    public static void activeBar(NVGRenderer vg, Theme t, float x, float y, float h, float alpha) {
        float bh = h - 12;
        // The strip is inset 6px top and bottom, so rows of 12px or less get no bar.
        if (alpha <= 0 || bh <= 0) return;
        // save/restore scopes the animated global alpha to the bar alone.
        vg.save();
        vg.alpha(alpha);
        vg.glow(x, y + 6, 3, bh, 1.5f, 5, withAlpha(t.accent(), 0.8f));
        vg.rectVaryingGradient(x, y + 6, 3, bh, 0, 3, 3, 0, t.accentBright(), mid(t));
        vg.restore();
    }

    /** Tab pill: accent fill plus glow when active, frosted glass otherwise. Returns nothing; content is centered. */
    public static void pill(NVGRenderer vg, Theme t, float x, float y, float w, float h, String label, int icon, boolean hover, boolean active) {
        float r = h / 2f;
        int fg;
        if (active) {
            vg.glow(x, y, w, h, r, 9f, withAlpha(t.accent(), 0.42f));
            vg.rectGradient(x, y, w, h, r, t.accent(), mid(t), true);
            fg = 0xFFFFFFFF;
        } else {
            glass(vg, t, x, y, w, h, r, hover);
            fg = t.textPrimary();
        }
        float tw = vg.textWidth(label, 12.5f);
        float iconW = icon > 0 ? 23 : 0;
        // The icon and label are centred as one block. iconW (23) must equal the 19 + 4 advance
        // applied after the icon.
        float cx = x + (w - (tw + iconW)) / 2f;
        float cy = y + h / 2f;
        if (icon > 0) {
            vg.image(icon, cx, cy - 7.5f, 15, 15, active ? fg : t.accentBright());
            cx += 19 + 4;
        }
        vg.text(label, cx, cy, 12.5f, fg);
    }

    /** Chip / tag: faint fill, hairline outline, brightens on hover and fills strongly when active. */
    public static void chip(NVGRenderer vg, Theme t, float x, float y, float w, float h, String label, boolean hover) {
        chip(vg, t, x, y, w, h, label, hover, false, t.textPrimary());
    }

    /** Active-aware chip: accent-filled when {@code active}, brightened on hover otherwise. */
    public static void chip(NVGRenderer vg, Theme t, float x, float y, float w, float h, String label, boolean hover, boolean active) {
        // The label is muted unless the chip is active or hovered.
        chip(vg, t, x, y, w, h, label, hover, active, active || hover ? t.textPrimary() : t.textMuted());
    }

    /** {@code chip} body with a caller-chosen label colour. */
    private static void chip(NVGRenderer vg, Theme t, float x, float y, float w, float h, String label, boolean hover, boolean active, int fg) {
        vg.rect(x, y, w, h, 4, active ? withAlpha(t.accent(), 0.22f) : hover ? 0x1AFF_FFFF : 0x0FFF_FFFF);
        vg.rectOutline(x, y, w, h, 4, 1f, active ? withAlpha(t.accentBright(), 0.6f) : hover ? withAlpha(t.chromeHi(), 0.4f) : 0x1FFF_FFFF);
        vg.text(label, x + (w - vg.textWidth(label, 12)) / 2f, y + h / 2f, 12, fg);
    }

    /** Pixel width of one segment of a {@link #segments} bar. */
    public static float segmentWidth(NVGRenderer vg, String label) {
        // Each segment has 16px padding per side. segments draws its label at sx + 16 to match.
        return vg.textWidth(label, 12, face(vg, "grotesk-bold")) + 16 * 2;
    }

    /** Total pixel width of a {@link #segments} bar. */
    public static float segmentsWidth(NVGRenderer vg, String[] labels) {
        // The bar has a 3px inset on each side plus a 2px gap between segments. segments advances
        // and insets by the same amounts.
        float w = 3 * 2 + 2 * (labels.length - 1);
        for (String l : labels) w += segmentWidth(vg, l);
        return w;
    }

    /**
     * Segmented tab bar — one glass pill, the active tab an accent pill. {@code hover} is the
     * hovered tab index (-1 for none) and lights its segment so it reads against the glass.
     */
    public static void segments(NVGRenderer vg, Theme t, float x, float y, float h, String[] labels, int active, int hover) {
        glass(vg, t, x, y, segmentsWidth(vg, labels), h, 6, hover >= 0);
        String font = face(vg, "grotesk-bold");
        // The 3px inset here must match the 3 * 2 allowance in segmentsWidth.
        float sx = x + 3, sh = h - 6;
        for (int i = 0; i < labels.length; i++) {
            float sw = segmentWidth(vg, labels[i]);
            int fg;
            if (i == active) {
                vg.glow(sx, y + 3, sw, sh, 4, 9, withAlpha(t.accent(), 0.42f));
                vg.rectGradient(sx, y + 3, sw, sh, 4, t.accent(), mid(t), true);
                fg = 0xFFFFFFFF;
            } else {
                if (i == hover) vg.rect(sx, y + 3, sw, sh, 4, 0x1AFF_FFFF);
                fg = i == hover ? t.textPrimary() : t.textMuted();
            }
            vg.text(labels[i], sx + 16, y + h / 2f, 12, fg, font);
            sx += sw + 2;
        }
    }

    /** Identity chip: accent status dot + "prefix bold-name ⌄" — the sign-in / profile slot. */
    public static float profileChipWidth(NVGRenderer vg, String prefix, String name) {
        // With a null prefix only the dot and chevron are measured and the name is ignored. The
        // extra 9 matches the gap profileChip adds after the name.
        if (prefix == null) return 49;
        return 49 + 9 + vg.textWidth(prefix, 12.5f) + vg.textWidth(name, 12.5f, face(vg, "grotesk-bold"));
    }

    public static void profileChip(NVGRenderer vg, Theme t, float x, float y, float w, float h, String prefix, String name, boolean hover, boolean open) {
        glass(vg, t, x, y, w, h, h / 2f, hover || open);
        float cy = y + h / 2f;
        float cx = x + 12;
        vg.circleGlow(cx + 3.5f, cy, 3.5f, 5, withAlpha(t.accent(), 0.8f));
        vg.circle(cx + 3.5f, cy, 3.5f, t.accent());
        cx += 16;
        if (prefix != null) {
            // text returns the drawn advance, which flows the name and then the chevron.
            cx += vg.text(prefix, cx, cy, 12.5f, t.textMuted());
            cx += vg.text(name, cx, cy, 12.5f, t.textPrimary(), face(vg, "grotesk-bold")) + 9;
        }
        vg.chevron(cx + 4.5f, cy, 4, 1.4f, hover || open ? t.accentBright() : t.textMuted(), !open);
    }

    /** Module row wash: accent inner band plus chrome-hairline edges; {@code on} animates the accent fade. */
    public static void row(NVGRenderer vg, Theme t, float x, float y, float w, float h, float on, float hover) {
        // The 0.01 floor skips draws that would be invisible while the fade settles.
        if (on > 0.01f) {
            vg.rectGradient(x, y, w, h, 4, withAlpha(t.accent(), 0.20f * on), withAlpha(t.accent(), 0), false);
            activeBar(vg, t, x, y, h, on);
        }
        if (hover > 0.01f) {
            vg.rectOutlineGradient(x, y, w, h, 4, 1f, withAlpha(t.chromeHi(), 0.30f * hover),
                withAlpha(t.chromeHi(), 0.08f * hover));
        }
    }

    /** Module-row state pill: a dim off capsule that the accent fills as {@code on} animates 0→1. */
    public static void statePill(NVGRenderer vg, Theme t, float x, float y, float w, float h, float on) {
        float r = h / 2f;
        vg.rect(x, y, w, h, r, 0xFF25272C);
        if (on > 0.01f) {
            vg.save();
            vg.alpha(on);
            vg.rect(x, y, w, h, r, t.accent());
            vg.restore();
        }
        // The label flips at the halfway point of the animation.
        String s = on > 0.5f ? "on" : "off";
        String font = face(vg, "grotesk-bold");
        float tw = vg.textWidth(s, 11f, font);
        vg.text(s, x + (w - tw) / 2f, y + h / 2f, 11f, on > 0.5f ? 0xFFFFFFFF : t.textMuted(), font);
    }

    /** The module-settings drawer well. */
    public static void drawer(NVGRenderer vg, Theme t, float x, float y, float w, float h) {
        vg.rect(x, y, w, h, 5, 0x4D000000);
        vg.rectOutline(x, y, w, h, 5, 1f, 0x12FF_FFFF);
    }

    /** Boolean toggle: recessed track, accent glow + gradient fill, chrome rim, switch nub. */
    public static void toggle(NVGRenderer vg, Theme t, float x, float y, float on) {
        float tw = 30, th = 16, r = th / 2f;
        if (on > 0.01f) vg.glow(x, y, tw, th, r, 5f, withAlpha(t.accent(), 0.45f * on));
        vg.rect(x, y, tw, th, r, 0xFF25272C);
        if (on > 0.01f) {
            vg.save();
            vg.alpha(on);
            vg.rectGradient(x, y, tw, th, r, t.accent(), mid(t), true);
            vg.restore();
        }
        vg.rectOutline(x, y, tw, th, r, 1f, Colors.lerp(0x1FFF_FFFF, withAlpha(t.accentBright(), 0.5f), on));
        // The knob centre travels from x+8 to x+22 as on goes 0→1. Its radius is 5, leaving a 3px
        // margin at either end of the 30px track.
        vg.circle(x + 8 + 14 * on, y + 8, th / 2f - 3, Colors.lerp(0xFF6D717A, 0xFFFFFFFF, on));
    }

    /** Slider line: accent fill to {@code frac}, a glowing diamond knob that glows stronger while {@code dragging}. */
    public static void slider(NVGRenderer vg, Theme t, float x, float cy, float w, float frac, boolean dragging) {
        // frac is expected in 0..1. The knob and fill length both follow it.
        float kx = x + frac * w;
        vg.rect(x, cy - 0.5f, w, 1, 0, withAlpha(t.chromeHi(), 0.22f));
        if (frac > 0) vg.rectGradient(x, cy - 1, kx - x, 2, 1, mid(t), t.accentBright(), false);
        vg.circleGlow(kx, cy, 4, dragging ? 7 : 5, withAlpha(t.accent(), dragging ? 0.8f : 0.6f));
        // diamond only builds a path, and the following fillPath paints it. The smaller gradient
        // diamond is layered over the accent one.
        diamond(vg, kx, cy, 6.5f);
        vg.fillPath(withAlpha(t.accent(), 0.85f));
        diamond(vg, kx, cy, 4.5f);
        vg.fillPathGradient(kx, cy - 4.5f, kx, cy + 4.5f, 0xFFFFFFFF, 0xFFAEB2BA);
    }

    /** Color-preview tile with soft glow and chrome rim. */
    public static void swatch(NVGRenderer vg, Theme t, float x, float y, float w, float h, int argb) {
        // The preview is forced opaque, so a translucent colour still shows its hue.
        int opaque = argb | 0xFF000000;
        vg.glow(x, y, w, h, 4, 5f, withAlpha(opaque, 0.5f));
        vg.rectGradient(x, y, w, h, 4, Colors.lighten(opaque, 0.25f), Colors.darken(opaque, 0.35f), true);
        vg.rectOutlineGradient(x, y, w, h, 4, 1f, t.chromeHi(), t.chromeLo());
    }

    /**
     * Right-anchored key-binding chip centred on {@code cy}; while {@code listening} the accent pad
     * pulses with {@code pulse}. Returns the chip width so callers can keep left-flowing.
     */
    public static float keyChip(NVGRenderer vg, Theme t, float right, float cy, String label, boolean listening, float pulse) {
        String font = face(vg, "grotesk-bold");
        float tw = vg.textWidth(label, 12f, font);
        // Short labels still get a 30px chip.
        float w = Math.max(30, tw + 18);
        float x = right - w;
        float y = cy - 9;
        if (listening) {
            vg.rect(x, y, w, 18, 4, withAlpha(t.accent(), 0.3f));
            // For pulse in 0..1 the outline alpha runs 0.4..1.0.
            vg.rectOutline(x, y, w, 18, 4, 1.2f, withAlpha(t.accentBright(), 0.4f + pulse * 0.6f));
        } else {
            vg.rectGradient(x, y, w, 18, 4, 0x24FFFFFF, 0x0DFFFFFF, true);
            vg.rectOutline(x, y, w, 18, 4, 1f, 0x1FFF_FFFF);
        }
        vg.text(label, x + (w - tw) / 2f, cy, 12f, listening ? t.accentBright() : 0xFFFFFFFF, font);
        return w;
    }

    /** Modal scrim: flat dim, no vignette. */
    public static void scrim(NVGRenderer vg, float w, float h, float alpha) {
        // alpha 0..1 maps to 0..50% black.
        vg.rect(0, 0, w, h, 0, withAlpha(0xFF000000, 0.5f * alpha));
    }

    /** Input field: recessed tint plus a chrome rim — the focused rim wakes to accent bright. */
    public static void field(NVGRenderer vg, Theme t, float x, float y, float w, float h, boolean focused) {
        vg.rect(x, y, w, h, 4, focused ? withAlpha(t.accent(), 0.12f) : 0x4D00_0000);
        if (focused) {
            vg.rectOutline(x, y, w, h, 4, 1f, withAlpha(t.accentBright(), 0.85f));
        } else {
            vg.rectOutlineGradient(x, y, w, h, 4, 1f, withAlpha(t.chromeHi(), 0.34f),
                withAlpha(t.chromeLo(), 0.24f));
        }
    }

    /**
     * Settings-section divider: an upper-cased bold {@code label} in accent, trailed by a rule
     * fading toward the right edge. Centred on {@code cy}.
     */
    public static void section(NVGRenderer vg, Theme t, float x, float cy, float w, String label) {
        String font = face(vg, "grotesk-bold");
        // Locale.ROOT keeps the upper-casing independent of the user's locale.
        String s = label.toUpperCase(Locale.ROOT);
        float lw = vg.text(s, x, cy, 11, t.accentBright(), font);
        // The rule starts 8px after the label and is skipped when the label already fills the
        // width.
        float rx = x + lw + 8, rw = x + w - rx;
        if (rw > 0) vg.rectGradient(rx, cy - 0.5f, rw, 1, 0,
            withAlpha(t.chromeHi(), 0.4f), withAlpha(t.chromeHi(), 0), false);
    }

    /**
     * Panel resize grip at the bottom-right corner {@code (ex, ey)}: three diagonal lines
     * near the corner, brightening to full accent on hover.
     */
    public static void resizeHandle(NVGRenderer vg, Theme t, float ex, float ey, boolean hover) {
        if (hover) vg.circle(ex - 12, ey - 12, 11, withAlpha(t.accent(), 0.22f));
        int c = hover ? t.accentBright() : withAlpha(t.accentBright(), 0.55f);
        vg.line(ex - 7, ey - 19, ex - 19, ey - 7, 1.6f, c);
        vg.line(ex - 7, ey - 14, ex - 14, ey - 7, 1.6f, c);
        vg.line(ex - 7, ey - 9, ex - 9, ey - 7, 1.6f, c);
    }

    /**
     * The h4rt client mark: heart, accent thorns, pirata wordmark.
     * {@code (x, y)} is the top-left of the logo block, {@code size} the thorn/heart height.
     */
    public static void logo(NVGRenderer vg, Theme t, float x, float y, float size) {
        // Everything scales linearly with size. At size 41, k = 1, the glyphs draw at 0.75 scale,
        // the wordmark is 38px and starts 42px from x.
        float k = size / 41f;
        float s = 0.75f * k;               // heart/thorn glyph scale (viewBox → px)
        // Thorn points go as low as x -7 and y -9 in heart units, so shifting the origin by (8,
        // 10) units keeps them right of and below (x, y).
        float ox = x + 8 * s, oy = y + 10 * s;
        int mid = mid(t);

        // ── heart — silhouette, accent rim and inner veins ──
        vg.save();
        vg.translate(ox, oy);
        vg.scale(s);
        trace(vg, HEART, true, 1f);
        // The fill and stroke reuse the one traced heart path. The veins share the same heart-unit
        // transform.
        vg.fillPath(Colors.darken(t.thornDeep(), 0.8f));
        vg.strokePath(t.accent(), 1.3f);
        vg.line(16, 9, 16, 22, 0.8f, mid);
        vg.line(16, 15, 11, 11.5f, 0.8f, mid);
        vg.line(16, 18, 21.5f, 14, 0.8f, mid);
        vg.restore();

        // ── thorns ────────────────────────────────────────────────────────────
        int[] fills = {
            t.accent(), t.accent(), mid, mid,
            t.accent(), t.thornDeep(),
            mid, t.accentBright(),
        };
        // Thorns use the same origin and scale as the heart and are drawn after it, so they sit
        // over the silhouette. There is one fill per LOGO_THORNS row, and every row is a polygon.
        glyph(vg, ox, oy, 0, s, 1f, LOGO_THORNS, 0, fills, 0);

        // ── wordmark — h4rt in pirata, accent digit ──────────────────────────
        float fs = 38 * k;
        float tx = x + 42 * k, ty = y + size / 2f;
        vg.text("h4rt", tx + 1.5f * k, ty, fs, withAlpha(t.accent(), 0.8f), "pirata");   // accent echo
        vg.text("h4rt", tx - 1f * k, ty, fs, 0x80828CA0, "pirata");                       // contact shadow
        // The word is drawn glyph by glyph, each advance from text moving tx, so only the '4'
        // takes the accent colour.
        tx += vg.text("h", tx, ty, fs, t.textPrimary(), "pirata");
        tx += vg.text("4", tx, ty, fs, t.accent(), "pirata");
        vg.text("rt", tx, ty, fs, t.textPrimary(), "pirata");
    }

    /** Pixel width of the block {@link #logo} draws at {@code size} (for layout before painting). */
    public static float logoWidth(NVGRenderer vg, float size) {
        // This must use the same 42 * k offset and 38 * k font size as logo, or layout and
        // painting disagree.
        float k = size / 41f;
        return 42 * k + vg.textWidth("h4rt", 38 * k, "pirata");
    }

    /** Draws the logo image {@code handle} at height {@code size}, its width following {@link #LOGO_ASPECT}. */
    public static void logoImage(NVGRenderer vg, int handle, float x, float y, float size) {
        float w = size * LOGO_ASPECT;
        // The pattern rect equals the draw rect, so the image is stretched to fit exactly once.
        vg.imagePattern(handle, x, y, w, size, x, y, w, size, 1f);
    }

    /** Pixel width of the block {@link #logoImage} draws at {@code size}. */
    public static float logoImageWidth(float size) {
        return size * LOGO_ASPECT;
    }

    /**
     * Decorative random readout seeded by {@code seed} and the session: {@code vertical} draws a rotated
     * hex code, otherwise a fake {@code X}/{@code Z} coordinate pair.
     */
    public static void decoCoords(NVGRenderer vg, Theme t, float x, float y, int seed, boolean vertical) {
        // XOR with the session salt gives the same text for the same seed on every frame of a
        // session, so the readout doesn't flicker, but new text each session.
        Random r = new Random(seed ^ SESSION_SALT);
        if (vertical) {
            int[] pal = {t.accent(), mid(t), t.thornDeep()};
            int shade = pal[r.nextInt(3)];
            // The masked shade keeps only the six RGB hex digits of the picked palette colour,
            // dropping its alpha byte.
            String s = String.format("%02X\u00b7%02X\u00b7%02X \u00b7 0x%06X",
                r.nextInt(256), r.nextInt(256), r.nextInt(256), shade & 0xFFFFFF);
            vg.save();
            vg.translate(x, y);
            // A -90° rotation makes the text run bottom to top from (x, y).
            vg.rotate(-(float) Math.PI / 2f);
            vg.text(s, 0, 0, 9.5f, withAlpha(t.chromeHi(), 0.30f));
            vg.restore();
        } else {
            // nextInt(60001) yields 0..60000, so each value falls in -30000..30000 inclusive.
            String s = "X " + (r.nextInt(60001) - 30000) + " \u00b7 Z " + (r.nextInt(60001) - 30000);
            vg.text(s, x, y, 10f, withAlpha(t.accent(), 0.62f));
        }
    }

    // ── internals ────────────────────────────────────────────────────────────

    private static void diamond(NVGRenderer vg, float cx, float cy, float r) {
        vg.beginPath();
        vg.moveTo(cx, cy - r);
        vg.lineTo(cx + r, cy);
        vg.lineTo(cx, cy + r);
        vg.lineTo(cx - r, cy);
        vg.closePath();
    }

    /**
     * The accent darkened by 20% serves as the second stop of accent gradients.
     */
    private static int mid(Theme t) {
        return Colors.darken(t.accent(), 0.2f);
    }

    /** Draws {@code shapes} translated to {@code (x, y)}, rotated by {@code deg} and scaled by {@code scale};
     *  {@code mirror} multiplies x (-1 flips). The first {@code curves} rows are beziers; a non-zero
     *  {@code rim} strokes a halo under the fills. */
    private static void glyph(NVGRenderer vg, float x, float y, float deg, float scale, float mirror, float[][] shapes, int curves, int[] fills, int rim) {
        // The rotation is given in degrees and converted here. Everything drawn in glyph lives
        // inside this save/restore, so the caller's transform is unchanged afterwards.
        vg.save();
        vg.translate(x, y);
        vg.rotate((float) Math.toRadians(deg));
        vg.scale(scale);
        // The rim pass runs before the fills, so each 5px stroke is half covered and only an outer
        // halo shows.
        if (rim != 0) {
            for (int i = 0; i < shapes.length; i++) {
                trace(vg, shapes[i], i < curves, mirror);
                vg.strokePath(rim, 5f);
            }
        }
        for (int i = 0; i < shapes.length; i++) {
            trace(vg, shapes[i], i < curves, mirror);
            vg.fillPath(fills[i]);
        }
        vg.restore();
    }

    /** Traces one shape row in local units, mirroring x by {@code mirror} (see {@link #glyph}). */
    private static void trace(NVGRenderer vg, float[] p, boolean curve, float mirror) {
        vg.beginPath();
        vg.moveTo(p[0] * mirror, p[1]);
        if (curve) {
            // Curve rows are a start point followed by groups of six values (two control points
            // and an end point), so their length must be 2 + 6n. SIGIL's curve rows hold 14 values
            // (two beziers) and HEART holds 38 (six). Any other length overruns the array.
            for (int i = 2; i < p.length; i += 6) {
                vg.bezierTo(p[i] * mirror, p[i + 1], p[i + 2] * mirror, p[i + 3], p[i + 4] * mirror, p[i + 5]);
            }
        } else {
            // Polygon rows are flat x,y pairs after the start point, so they need an even length.
            // closePath joins the last point back to the first.
            for (int i = 2; i < p.length; i += 2) vg.lineTo(p[i] * mirror, p[i + 1]);
        }
        vg.closePath();
    }
}
