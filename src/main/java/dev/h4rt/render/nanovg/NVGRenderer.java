/*
 * Wraps one NanoVG GL3 context that draws UI text, shapes, images and free paths in UI units. The
 * first beginFrame creates the context and loads the fonts; every later beginFrame resets the
 * alpha stack and opens a frame, and every draw call must fall between beginFrame and endFrame.
 * Two scratch NVGColor objects and one NVGPaint are shared by all calls, so each call fills them
 * and uses them at once. save and restore keep a stack of cumulative alpha values that runs
 * alongside NanoVG's own state stack.
 */
package dev.h4rt.render.nanovg;

import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.nanovg.NVGColor;
import org.lwjgl.nanovg.NVGPaint;
import org.lwjgl.system.MemoryUtil;

import static org.lwjgl.nanovg.NanoVG.*;
import static org.lwjgl.nanovg.NanoVGGL3.*;

/**
 * NanoVG (GL3) wrapper for the mod's UI. Colours are ARGB ints; text is left-aligned with its y at the
 * vertical centre. Needs a current GL context from the first {@link #beginFrame} on.
 */
public class NVGRenderer {

    /** Font faces loaded from {@code assets/h4rtclient/fonts/<name>.ttf}. */
    private static final String[] FONTS = {"grotesk", "grotesk-med", "grotesk-bold", "pirata"};

    /**
     * The NanoVG context handle, which stays 0 until the first beginFrame.
     */
    private long ctx;
    /**
     * Set only when every face in FONTS has loaded.
     */
    private boolean fontsLoaded;
    /**
     * The face used by the overloads that take no font argument; setFontMode changes it.
     */
    private String active = "grotesk";
    /**
     * Scratch colours: c1 serves solid fills and gradient starts, c2 serves gradient ends. They
     * are reused by every call instead of being allocated per draw.
     */
    private final NVGColor c1 = NVGColor.create(), c2 = NVGColor.create();
    private final NVGPaint paint = NVGPaint.create();
    /**
     * Holds the cumulative alpha for each save depth, with index depth holding the current
     * product. The 64 slots mean saves may nest at most 63 deep.
     */
    private final float[] alphas = new float[64];
    private int depth;

    /** Starts a frame of {@code fbW x fbH} framebuffer pixels drawn at {@code scale} pixels per UI unit. */
    public void beginFrame(int fbW, int fbH, float scale) {
        // The context is created once and kept across frames, and the fonts are loaded into it
        // straight away.
        if (ctx == 0) {
            ctx = nvgCreate(NVG_ANTIALIAS | NVG_STENCIL_STROKES);
            loadFonts();
        }
        // Resetting the alpha stack each frame stops any unbalanced save/restore from the previous
        // frame from carrying over.
        depth = 0;
        alphas[0] = 1f;
        // Dividing by scale puts coordinates in UI units: a 1920x1080 framebuffer at scale 2 gives
        // a 960x540 drawing space with a pixel ratio of 2.
        nvgBeginFrame(ctx, fbW / scale, fbH / scale, scale);
    }

    public void endFrame() {
        nvgEndFrame(ctx);
    }

    private void loadFonts() {
        // Loading stops at the first face that is missing or fails, which leaves fontsLoaded false
        // while the faces already registered stay in the context.
        for (String name : FONTS) {
            try (InputStream in = NVGRenderer.class.getResourceAsStream("/assets/h4rtclient/fonts/" + name + ".ttf")) {
                if (in == null) return;
                byte[] bytes = in.readAllBytes();
                // Memory from memAlloc is not freed here. Because freeData is false, NanoVG does
                // not take ownership of the buffer, and it reads the font from it for the life of
                // the context.
                ByteBuffer buf = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
                if (nvgCreateFontMem(ctx, name, buf, false) < 0) return;
            } catch (Exception e) {
                return;
            }
        }
        fontsLoaded = true;
    }

    public boolean hasFont() {
        return fontsLoaded;
    }

    /** Picks the face that plays "grotesk" from the menu's font mode (e.g. "Grotesk", "Pirata"). */
    public void setFontMode(String mode) {
        // Any mode other than "pirata" (case ignored) falls back to "grotesk"; a null mode throws.
        active = mode.equalsIgnoreCase("pirata") ? "pirata" : "grotesk";
    }

    public String activeFont() {
        return active;
    }

    // ── text ─────────────────────────────────────────────────────────────────

    public float text(String s, float x, float y, float size, int color) {
        return text(s, x, y, size, color, active);
    }

    /** Draws {@code s} with its vertical centre at {@code y}; returns the advance. */
    public float text(String s, float x, float y, float size, int color, String font) {
        font(size, font);
        nvgFillColor(ctx, color(color, c1));
        // nvgText returns the x after the last glyph, so subtracting x gives the advance.
        return nvgText(ctx, x, y, s) - x;
    }

    public float textWidth(String s, float size) {
        return textWidth(s, size, active);
    }

    public float textWidth(String s, float size, String font) {
        font(size, font);
        // Measures the horizontal advance at the origin using the current face and size, without
        // asking for the bounds array.
        return nvgTextBounds(ctx, 0, 0, s, (float[]) null);
    }

    public float textTruncated(String s, float x, float y, float size, int color, float maxWidth) {
        return textTruncated(s, x, y, size, color, maxWidth, active);
    }

    /** Draws {@code s} cut with an ellipsis to fit {@code maxWidth}; returns the drawn width. */
    public float textTruncated(String s, float x, float y, float size, int color, float maxWidth, String font) {
        // Removes one character at a time from the end until the text plus the ellipsis fits. If
        // even the ellipsis alone is too wide, n reaches 0 and only the ellipsis is drawn.
        if (textWidth(s, size, font) > maxWidth) {
            int n = s.length();
            while (n > 0 && textWidth(s.substring(0, n) + "\u2026", size, font) > maxWidth) n--;
            s = s.substring(0, n) + "\u2026";
        }
        return text(s, x, y, size, color, font);
    }

    private void font(float size, String font) {
        nvgFontFace(ctx, font);
        nvgFontSize(ctx, size);
        // Every text call sets the face, size and alignment again, so no call depends on what an
        // earlier call left behind.
        nvgTextAlign(ctx, NVG_ALIGN_LEFT | NVG_ALIGN_MIDDLE);
    }

    // ── shapes ───────────────────────────────────────────────────────────────

    public void rect(float x, float y, float w, float h, float r, int c) {
        nvgBeginPath(ctx);
        nvgRoundedRect(ctx, x, y, w, h, r);
        fillPath(c);
    }

    public void rectOutline(float x, float y, float w, float h, float r, float stroke, int c) {
        nvgBeginPath(ctx);
        nvgRoundedRect(ctx, x, y, w, h, r);
        strokePath(c, stroke);
    }

    public void rectGradient(float x, float y, float w, float h, float r, int c1, int c2, boolean vertical) {
        nvgBeginPath(ctx);
        nvgRoundedRect(ctx, x, y, w, h, r);
        // In vertical mode the gradient runs from the top edge to the bottom edge at a fixed x;
        // otherwise it runs from the left edge to the right edge.
        fillPathGradient(x, y, vertical ? x : x + w, vertical ? y + h : y, c1, c2);
    }

    public void rectOutlineGradient(float x, float y, float w, float h, float r, float stroke, int top, int bottom) {
        nvgBeginPath(ctx);
        nvgRoundedRect(ctx, x, y, w, h, r);
        nvgStrokePaint(ctx, nvgLinearGradient(ctx, x, y, x, y + h, color(top, this.c1), color(bottom, this.c2), paint));
        nvgStrokeWidth(ctx, stroke);
        nvgStroke(ctx);
    }

    /** Rect with corner radii top-left, top-right, bottom-right, bottom-left and a top-to-bottom gradient. */
    public void rectVaryingGradient(float x, float y, float w, float h, float r1, float r2, float r3, float r4, int c1, int c2) {
        nvgBeginPath(ctx);
        nvgRoundedRectVarying(ctx, x, y, w, h, r1, r2, r3, r4);
        fillPathGradient(x, y, x, y + h, c1, c2);
    }

    /** Soft glow of colour {@code c} around the rect, fading out over {@code blur}. */
    public void glow(float x, float y, float w, float h, float r, float blur, int c) {
        nvgBeginPath(ctx);
        // The filled area reaches blur past each side so the fade has room; the box gradient is
        // colour c inside the rect and transparent blur further out.
        nvgRect(ctx, x - blur, y - blur, w + 2 * blur, h + 2 * blur);
        // c & 0x00FFFFFF keeps the hue at alpha 0, so the fade thins out instead of darkening
        // toward black.
        nvgFillPaint(ctx, nvgBoxGradient(ctx, x, y, w, h, r, blur, color(c, c1), color(c & 0x00FFFFFF, c2), paint));
        nvgFill(ctx);
    }

    public void circle(float cx, float cy, float r, int c) {
        nvgBeginPath(ctx);
        nvgCircle(ctx, cx, cy, r);
        fillPath(c);
    }

    public void circleGlow(float cx, float cy, float r, float blur, int c) {
        nvgBeginPath(ctx);
        // The disc has radius r + blur, and the radial gradient keeps full colour up to r, then
        // fades to transparent at r + blur.
        nvgCircle(ctx, cx, cy, r + blur);
        nvgFillPaint(ctx, nvgRadialGradient(ctx, cx, cy, r, r + blur, color(c, c1), color(c & 0x00FFFFFF, c2), paint));
        nvgFill(ctx);
    }

    public void line(float x1, float y1, float x2, float y2, float width, int c) {
        nvgBeginPath(ctx);
        nvgMoveTo(ctx, x1, y1);
        nvgLineTo(ctx, x2, y2);
        // The round cap is set on the NanoVG state and stays in effect for later strokes until it
        // is changed or restored.
        nvgLineCap(ctx, NVG_ROUND);
        strokePath(c, width);
    }

    /** An X filling the {@code size} square whose top-left is {@code (x, y)}. */
    public void cross(float x, float y, float size, float stroke, int c) {
        line(x, y, x + size, y + size, stroke, c);
        line(x + size, y, x, y + size, stroke, c);
    }

    /** A V ({@code down}) or inverted V centred on {@code (cx, cy)}, {@code size} from centre to tip. */
    public void chevron(float cx, float cy, float size, float stroke, int c, boolean down) {
        // With down, both ends sit at cy - size/2 and the middle at cy + size/2, which gives a V
        // pointing down in NanoVG's y-down space.
        float d = down ? size / 2f : -size / 2f;
        nvgBeginPath(ctx);
        nvgMoveTo(ctx, cx - size, cy - d);
        nvgLineTo(ctx, cx, cy + d);
        nvgLineTo(ctx, cx + size, cy - d);
        nvgLineCap(ctx, NVG_ROUND);
        nvgLineJoin(ctx, NVG_ROUND);
        strokePath(c, stroke);
    }

    // ── paths ────────────────────────────────────────────────────────────────

    public void beginPath() { nvgBeginPath(ctx); }
    public void moveTo(float x, float y) { nvgMoveTo(ctx, x, y); }
    public void lineTo(float x, float y) { nvgLineTo(ctx, x, y); }
    public void bezierTo(float c1x, float c1y, float c2x, float c2y, float x, float y) { nvgBezierTo(ctx, c1x, c1y, c2x, c2y, x, y); }
    public void closePath() { nvgClosePath(ctx); }

    /**
     * Fills whatever path was built since the last beginPath, whether by a shape method or by
     * moveTo/lineTo/bezierTo.
     */
    public void fillPath(int c) {
        nvgFillColor(ctx, color(c, c1));
        nvgFill(ctx);
    }

    public void fillPathGradient(float x1, float y1, float x2, float y2, int c1, int c2) {
        nvgFillPaint(ctx, nvgLinearGradient(ctx, x1, y1, x2, y2, color(c1, this.c1), color(c2, this.c2), paint));
        nvgFill(ctx);
    }

    public void strokePath(int c, float width) {
        nvgStrokeColor(ctx, color(c, c1));
        nvgStrokeWidth(ctx, width);
        nvgStroke(ctx);
    }

    // ── images (handles <= 0 are missing art and draw nothing) ──────────────

    public void image(int handle, float x, float y, float w, float h, int tint) {
        if (handle <= 0) return;
        // nvgImagePattern resets the paint's colours, so the tint has to be applied after it; the
        // tint then multiplies the image.
        nvgImagePattern(ctx, x, y, w, h, 0, handle, 1f, paint);
        paint.innerColor(color(tint, c1)).outerColor(color(tint, c2));
        nvgBeginPath(ctx);
        nvgRect(ctx, x, y, w, h);
        nvgFillPaint(ctx, paint);
        nvgFill(ctx);
    }

    public void imagePattern(int handle, float ox, float oy, float ex, float ey, float x, float y, float w, float h, float alpha) {
        if (handle <= 0) return;
        nvgBeginPath(ctx);
        nvgRect(ctx, x, y, w, h);
        // ox, oy, ex, ey place the pattern's origin and image size independently of the filled
        // rect x, y, w, h, which only clips where it shows.
        nvgFillPaint(ctx, nvgImagePattern(ctx, ox, oy, ex, ey, 0, handle, alpha, paint));
        nvgFill(ctx);
    }

    // ── state ────────────────────────────────────────────────────────────────

    public void save() {
        nvgSave(ctx);
        // A new level starts from the current cumulative alpha, so any alpha() call inside it
        // multiplies further.
        alphas[depth + 1] = alphas[depth];
        depth++;
    }

    public void restore() {
        nvgRestore(ctx);
        // nvgRestore brings back NanoVG's own global alpha, so only the index needs to step back;
        // the outer level's entry was never changed.
        depth--;
    }

    /** Multiplies the global alpha until the matching {@link #restore()}. */
    public void alpha(float a) {
        // Alpha multiplies: calling alpha(0.5) twice at one level leaves 0.25. Values outside 0..1
        // are clamped first.
        alphas[depth] *= Math.clamp(a, 0f, 1f);
        nvgGlobalAlpha(ctx, alphas[depth]);
    }

    public void translate(float x, float y) { nvgTranslate(ctx, x, y); }
    public void scale(float s) { nvgScale(ctx, s, s); }
    public void rotate(float rad) { nvgRotate(ctx, rad); }
    public void scissor(float x, float y, float w, float h) { nvgScissor(ctx, x, y, w, h); }

    private static NVGColor color(int argb, NVGColor out) {
        // Splits the ARGB int into bytes, with the casts keeping the low 8 bits of each shift. For
        // example, 0x80FF0000 becomes r 255, g 0, b 0, a 128.
        return nvgRGBA((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24), out);
    }
}
