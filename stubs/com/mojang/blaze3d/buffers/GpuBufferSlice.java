// Stand-in for Mojang's GpuBufferSlice (blaze3d).
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(long offset, long length) {
}
