package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keyboard#onKey: hands presses and releases (not repeats) to the module keys; a key that opened the menu stops here. */
@Mixin(class_309.class)
public class KeyboardMixin {
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$onKey(long window, int action, class_11908 input, CallbackInfo ci) {
        if (action != GLFW.GLFW_REPEAT && H4rtClient.modules().onKey(input.comp_4795(), action == GLFW.GLFW_PRESS)) ci.cancel();
    }
}
