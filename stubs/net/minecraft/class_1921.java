// Stand-in for Minecraft's RenderLayer (class_1921).
package net.minecraft;

import com.mojang.blaze3d.platform.DepthTestFunction;
import dev.h4rt.mixin.RenderLayerInvoker;

/** Keeps how it was made: its setup, whether it draws lines, and whether it tests depth (false = through walls). */
public class class_1921 {
    public final String name;
    public final class_12247 setup;
    public final boolean lines, depthTest;

    private class_1921(String name, class_12247 setup) {
        this.name = name;
        this.setup = setup;
        lines = setup.pipeline.snippets.stream().anyMatch(s -> s == class_10799.field_56859);
        depthTest = setup.pipeline.depthTestFunction != DepthTestFunction.NO_DEPTH_TEST;
    }

    static class_1921 method_75940(String name, class_12247 setup) { return new class_1921(name, setup); }

    /** What Mixin adds here for {@link RenderLayerInvoker}'s static invoker, and what that invoker's body calls. */
    public static class_1921 h4rtclient$create(String name, class_12247 setup) { return method_75940(name, setup); }
}
