package dev.h4rt.mixin;

import dev.h4rt.module.impl.AtmosphereModule;
import net.minecraft.class_638;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Atmosphere's cloud colour (ClientWorld#getCloudsColor). */
@Mixin(class_638.class)
public abstract class CloudColorMixin {
    @Inject(method = "method_23785", at = @At("RETURN"), cancellable = true)
    private void h4rtclient$clouds(float tickDelta, CallbackInfoReturnable<Integer> cir) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) cir.setReturnValue(m.clouds(cir.getReturnValue()));
    }
}
