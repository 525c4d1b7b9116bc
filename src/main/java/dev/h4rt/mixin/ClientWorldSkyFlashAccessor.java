package dev.h4rt.mixin;

import net.minecraft.class_638;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the client world's lightning sky-flash tick counter. */
@Mixin(class_638.class)
public interface ClientWorldSkyFlashAccessor {
    @Accessor("field_21526")
    int h4rtclient$skyFlash();
}
