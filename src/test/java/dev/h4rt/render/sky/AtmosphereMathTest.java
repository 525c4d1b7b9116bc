package dev.h4rt.render.sky;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AtmosphereMathTest {
    @Test
    void clearNightFollowsTheSun() {
        assertEquals(0, AtmosphereMath.clearNight(0));
        assertEquals(1, AtmosphereMath.clearNight((float) Math.PI));
        // sunset: (0.75 - 2 cos)^2 with the sun on the horizon
        assertEquals(0.5625F, AtmosphereMath.clearNight((float) Math.PI / 2), 1e-5);
    }

    @Test
    void coloursBlendScaleAndKeepBrightness() {
        assertEquals(0x800080, AtmosphereMath.lerp(0.5F, 0x000000, 0xFF00FF));
        assertEquals(0xFF00FF, AtmosphereMath.lerp(3, 0x000000, 0xFF00FF), "t is capped");

        assertEquals(0x404040, AtmosphereMath.scale(0x808080, 0.5F));
        assertEquals(0xFFFFFF40, AtmosphereMath.scale(0xFF80C020, 2), "capped at 255, alpha kept");

        // half way to blue, then back to the original's brightest channel
        assertEquals(0x802B2B80, AtmosphereMath.keepBrightness(0x80808080, 0x0000FF, 0.5F));
        assertEquals(0xFF000000, AtmosphereMath.keepBrightness(0xFF404040, 0, 1), "black stays black");
    }
}
