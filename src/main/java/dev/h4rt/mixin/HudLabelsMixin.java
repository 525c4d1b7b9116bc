package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** World ESP labels, drawn over the HUD (InGameHud#render). */
@Mixin(class_329.class)
public abstract class HudLabelsMixin {
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void h4rtclient$labels(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        WorldEsp.hud(context);
    }
}
