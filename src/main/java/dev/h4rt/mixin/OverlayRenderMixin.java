package dev.h4rt.mixin;

import dev.h4rt.render.OverlayRenderer;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** GameRenderer#render: the mod's NanoVG pass after the game has drawn its GUI, with the mouse in GUI coordinates. */
@Mixin(class_757.class)
public abstract class OverlayRenderMixin {
    @Inject(method = "method_3192", at = @At("TAIL"))
    private void h4rtclient$overlay(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        class_1041 w = class_310.method_1551().method_22683();
        class_312 mouse = class_310.method_1551().field_1729;
        OverlayRenderer.renderFrame(w.method_4489(), w.method_4506(), mouse.method_1603() * w.method_4486() / w.method_4480(),
                mouse.method_1604() * w.method_4502() / w.method_4507());
    }
}
