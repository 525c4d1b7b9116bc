package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.RelogBypassModule;

import net.minecraft.class_310;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Tells RelogBypass when the player attacks. */
@Mixin(class_310.class)
public abstract class RelogBypassMixin {
    @Inject(method = "method_1536", at = @At("HEAD"))
    private void h4rtclient$attack(CallbackInfoReturnable<Boolean> cir) {
        RelogBypassModule module = H4rtClient.modules().relogBypass;
        if (module.isEnabled()) module.onAttack();
    }
}
