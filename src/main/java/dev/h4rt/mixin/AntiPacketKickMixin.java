/*
 * At the start of class_2535's exceptionCaught, while the AntiPacketKick module is on, a
 * DecoderException cancels the rest of that method. The module gets a report only for the first
 * such error of each instance.
 */
package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.AntiPacketKickModule;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.DecoderException;
import net.minecraft.class_2535;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While AntiPacketKick is on, a packet that failed to decode is dropped instead of disconnecting. */
@Mixin(class_2535.class)
public abstract class AntiPacketKickMixin {
    /**
     * Set after the first dropped error so later ones go unreported; it is never reset.
     */
    @Unique private boolean h4rtclient$reported;

    @Inject(method = "exceptionCaught", at = @At("HEAD"), cancellable = true)
    private void h4rtclient$drop(ChannelHandlerContext context, Throwable cause, CallbackInfo ci) {
        AntiPacketKickModule module = H4rtClient.modules().antiPacketKick;
        // Any other cause, or the module being off, lets the original method run.
        if (module.isEnabled() && cause instanceof DecoderException e) {
            ci.cancel();
            if (!h4rtclient$reported) module.report(e);
            h4rtclient$reported = true;
        }
    }
}
