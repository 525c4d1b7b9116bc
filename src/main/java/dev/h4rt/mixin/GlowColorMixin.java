package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import net.minecraft.class_1297;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** GlowESP's colour for the outline (Entity#getTeamColorValue). */
@Mixin(class_1297.class)
public abstract class GlowColorMixin {
    @Inject(method = "method_22861", at = @At("RETURN"), cancellable = true)
    private void h4rtclient$glowColor(CallbackInfoReturnable<Integer> cir) {
        cir.setReturnValue(WorldEsp.outlineColor((class_1297) (Object) this, cir.getReturnValue()));
    }
}
