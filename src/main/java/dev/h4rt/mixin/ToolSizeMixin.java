package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.ToolSizeModule;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_759;
import net.minecraft.class_811;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets ToolSize scale the item the held-item renderer is about to draw. */
@Mixin(class_759.class)
public abstract class ToolSizeMixin {
    @Inject(method = "method_3233", at = @At("HEAD"))
    private void h4rtclient$toolSize(class_1309 entity, class_1799 stack, class_811 mode, class_4587 matrices,
                                     @Coerce Object queue, int light, CallbackInfo ci) {
        ToolSizeModule module = H4rtClient.modules().toolSize;
        if (module.isEnabled()) module.apply(entity, stack, mode, matrices);
    }
}
