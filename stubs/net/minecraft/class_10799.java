// Stand-in for Minecraft's RenderPipelines (class_10799).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    /** Position-colour. */
    public static final RenderPipeline.Snippet field_56860 = new RenderPipeline.Snippet();
    /** Lines. */
    public static final RenderPipeline.Snippet field_56859 = new RenderPipeline.Snippet();
}
