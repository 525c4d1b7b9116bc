package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.NotifierModule;
import net.minecraft.class_2663;
import net.minecraft.class_2767;
import net.minecraft.class_310;
import net.minecraft.class_634;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sound and entity-status packets, at TAIL so only the main-thread pass calls the mod. */
@Mixin(class_634.class)
public abstract class PlayPacketsMixin {
    @Inject(method = "method_11146", at = @At("TAIL"))
    private void h4rtclient$onPlaySound(class_2767 packet, CallbackInfo ci) {
        H4rtClient.modules().adminAlert.onSuspiciousSound(packet.method_11890(), packet.method_11889(), packet.method_11893(),
                packet.method_11894().comp_349().comp_3319().toString());
    }

    /** Status 35: a totem of undying was used. */
    @Inject(method = "method_11148", at = @At("TAIL"))
    private void h4rtclient$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        NotifierModule notifier = H4rtClient.modules().notifier;
        if (packet.method_11470() == 35 && notifier.isEnabled()) notifier.onTotemPop(packet.method_11469(class_310.method_1551().field_1687));
    }
}
