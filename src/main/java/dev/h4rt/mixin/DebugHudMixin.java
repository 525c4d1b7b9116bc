package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import java.util.List;
import net.minecraft.class_340;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** StreamSafe hides the coordinate lines of the F3 screen (DebugHud#getLeftText). */
@Mixin(class_340.class)
public abstract class DebugHudMixin {
    @Inject(method = "method_1835", at = @At("RETURN"))
    private void h4rtclient$hideCoords(CallbackInfoReturnable<List<String>> cir) {
        WorldEsp.debugLines(cir.getReturnValue());
    }
}
