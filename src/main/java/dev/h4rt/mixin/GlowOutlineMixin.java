package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** GlowESP joins the game's outline decision (MinecraftClient#hasOutline). */
@Mixin(class_310.class)
public abstract class GlowOutlineMixin {
    @Inject(method = "method_27022", at = @At("RETURN"), cancellable = true)
    private void h4rtclient$glow(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (WorldEsp.outlined(entity)) cir.setReturnValue(true);
    }
}
