package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import net.minecraft.class_761;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The one world-render hook: world ESP after the world is drawn (WorldRenderer#render). */
@Mixin(class_761.class)
public abstract class WorldRenderMixin {
    @Inject(method = "method_22710", at = @At("TAIL"))
    private void h4rtclient$esp(CallbackInfo ci) {
        WorldEsp.render();
    }
}
