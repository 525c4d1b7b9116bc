package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Staff and media icons on player-list names. */
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void h4rtclient$decorate(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        cir.setReturnValue(H4rtClient.modules().staffIcons.decorate(cir.getReturnValue(), entry.method_2966().name()));
    }
}
