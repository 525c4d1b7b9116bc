package dev.h4rt.mixin;

import net.minecraft.class_638;
import net.minecraft.class_7202;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the client world's pending block-update (prediction sequence) manager. */
@Mixin(class_638.class)
public interface ClientWorldPredictionAccessor {
    @Accessor("field_37951")
    class_7202 h4rtclient$getPendingUpdateManager();
}
