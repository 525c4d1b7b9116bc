/*
 * Before class_412's static method_36877 runs, hands its address and server info to the
 * AutoReconnect module so a later reconnect can use them.
 */
package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;

import net.minecraft.class_310;
import net.minecraft.class_412;
import net.minecraft.class_437;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_9112;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Tells AutoReconnect which server a connection starts to. */
@Mixin(class_412.class)
public abstract class AutoReconnectMixin {
    /**
     * Runs at the head of every call, even if the attempt later fails; the other parameters are
     * unused.
     */
    @Inject(method = "method_36877", at = @At("HEAD"))
    private static void h4rtclient$remember(class_437 parent, class_310 client, class_639 address, class_642 info,
                                            boolean quickPlay, class_9112 cookies, CallbackInfo ci) {
        // Called whether or not the module is enabled.
        H4rtClient.modules().autoReconnect.remember(address, info);
    }
}
