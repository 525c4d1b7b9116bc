package dev.h4rt.mixin;

import dev.h4rt.module.impl.AtmosphereModule;
import net.minecraft.class_12076;
import net.minecraft.class_12131;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_9975;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Atmosphere's sky hooks (SkyRendering); with the module off (null) vanilla is left alone. */
@Mixin(class_9975.class)
public abstract class SkyRenderingMixin {
    @Inject(method = "method_74926", at = @At("TAIL"))
    private void h4rtclient$extract(class_638 world, float tickDelta, class_4184 camera, class_12076 state, CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) m.extract(world, tickDelta, state);
    }

    @Inject(method = "method_62302", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$dome(CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null && m.skyDisc()) ci.cancel();
    }

    @Inject(method = "method_62306", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$sunrise(CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null && m.replacesSunrise()) ci.cancel();
    }

    /** The star draw inside renderCelestialBodies. */
    @Inject(method = "method_62310", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$stars(float brightness, class_4587 matrices, CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null && m.stars(matrices)) ci.cancel();
    }

    /** The moon draw inside renderCelestialBodies. */
    @Inject(method = "method_62304", at = @At("HEAD"))
    private void h4rtclient$beforeMoon(class_12131 moonPhase, float alpha, class_4587 matrices, CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) m.beforeMoon(matrices);
    }

    @Inject(method = "method_62304", at = @At("TAIL"))
    private void h4rtclient$afterMoon(class_12131 moonPhase, float alpha, class_4587 matrices, CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) m.afterMoon(matrices);
    }

    @Inject(method = "method_62307", at = @At("TAIL"))
    private void h4rtclient$afterCelestials(CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null) m.afterCelestials();
    }

    @Inject(method = "method_62312", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$endSky(CallbackInfo ci) {
        AtmosphereModule m = AtmosphereModule.get();
        if (m != null && m.endSky()) ci.cancel();
    }
}
