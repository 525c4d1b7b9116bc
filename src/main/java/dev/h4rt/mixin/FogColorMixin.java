package dev.h4rt.mixin;

import dev.h4rt.module.impl.AtmosphereModule;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Atmosphere's fog colour (FogRenderer#getFogColor), tinting the returned vector. */
@Mixin(class_758.class)
public abstract class FogColorMixin {
    @Inject(method = "method_62185", at = @At("RETURN"))
    private void h4rtclient$fog(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness,
                                CallbackInfoReturnable<Vector4f> cir) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) m.fog(camera, world, cir.getReturnValue());
    }
}
