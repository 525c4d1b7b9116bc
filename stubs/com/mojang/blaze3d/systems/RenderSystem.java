// Stand-in for Mojang's RenderSystem (blaze3d).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class RenderSystem {
    public static GpuBufferSlice shaderFog;

    public static GpuBufferSlice getShaderFog() { return shaderFog; }
    public static void setShaderFog(GpuBufferSlice fog) { shaderFog = fog; }
}
