package dev.h4rt.render;

import dev.h4rt.render.nanovg.NVGRenderer;

/** A screen that draws itself with NanoVG; {@link OverlayRenderer} calls it each frame, mouse in UI space. */
public interface NvgDrawable {
    void renderNvg(NVGRenderer vg, float mouseX, float mouseY, float uiW, float uiH);
}
