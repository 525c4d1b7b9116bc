package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse#onMouseButton: hands button presses and releases to the module keys (code = button index); one that opened the menu stops here. */
@Mixin(class_312.class)
public class MouseMixin {
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$onMouseButton(long window, class_11910 input, int action, CallbackInfo ci) {
        if (H4rtClient.modules().onKey(input.comp_4801(), action == GLFW.GLFW_PRESS)) ci.cancel();
    }
}
