// Stand-in for Minecraft's RenderSetup (class_12247).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

/** Keeps its pipeline and whether it is translucent. */
public class class_12247 {
    public final RenderPipeline pipeline;
    public final boolean translucent;

    private class_12247(RenderPipeline pipeline, boolean translucent) {
        this.pipeline = pipeline;
        this.translucent = translucent;
    }

    public static class_12248 method_75927(RenderPipeline pipeline) { return new class_12248(pipeline); }

    /** Stand-in for RenderSetup's builder. */
    public static class class_12248 {
        private final RenderPipeline pipeline;
        private boolean translucent;

        private class_12248(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public class_12248 method_75937() {
            translucent = true;
            return this;
        }

        public class_12247 method_75938() { return new class_12247(pipeline, translucent); }
    }
}
