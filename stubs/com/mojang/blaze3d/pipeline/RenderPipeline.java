// Stand-in for Mojang's RenderPipeline (blaze3d).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import java.util.List;

/** Keeps what it was built from; a depth test function of null is the game's default (tested). */
public class RenderPipeline {
    public final String location;
    public final List<Snippet> snippets;
    public final boolean cull, depthWrite;
    public final DepthTestFunction depthTestFunction;

    private RenderPipeline(Builder b) {
        location = b.location;
        snippets = b.snippets;
        cull = b.cull;
        depthWrite = b.depthWrite;
        depthTestFunction = b.depthTestFunction;
    }

    public static Builder builder(Snippet... snippets) { return new Builder(List.of(snippets)); }

    public record Snippet() {}

    public static class Builder {
        private final List<Snippet> snippets;
        private String location;
        private boolean cull = true, depthWrite = true;
        private DepthTestFunction depthTestFunction;

        private Builder(List<Snippet> snippets) { this.snippets = snippets; }

        public Builder withLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            depthTestFunction = function;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        /**
         * Checks nothing; the real builder throws when the location, shaders or vertex format are
         * unset.
         */
        public RenderPipeline build() { return new RenderPipeline(this); }
    }
}
