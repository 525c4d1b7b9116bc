/*
 * Calls AutoToolModule.onStartBreaking with the block position at the head of class_636's
 * method_2910, before that method does its own work.
 */
package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.AutoToolModule;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_636;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets AutoTool pick the tool when a block starts being broken. */
@Mixin(class_636.class)
public abstract class AutoToolMixin {
    /**
     * Not cancellable, so the original method always runs and its return value is left as it is.
     */
    @Inject(method = "method_2910", at = @At("HEAD"))
    private void h4rtclient$autoTool(class_2338 pos, class_2350 side, CallbackInfoReturnable<Boolean> cir) {
        AutoToolModule module = H4rtClient.modules().autoTool;
        // Only while the module is enabled; the side parameter is unused.
        if (module.isEnabled()) module.onStartBreaking(pos);
    }
}
