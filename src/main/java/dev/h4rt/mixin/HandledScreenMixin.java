package dev.h4rt.mixin;

import dev.h4rt.gui.AuctionOverlay;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The auction overlay's deal highlight, under each container slot's item (HandledScreen#drawSlot). */
@Mixin(class_465.class)
public abstract class HandledScreenMixin {
    @Inject(method = "method_2385", at = @At("HEAD"))
    private void h4rtclient$drawSlot(class_332 context, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        AuctionOverlay.drawSlot(context, slot);
    }
}
