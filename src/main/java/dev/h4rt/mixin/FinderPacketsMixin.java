package dev.h4rt.mixin;

import dev.h4rt.H4rtClient;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_634;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Chunk, block and light packets for the finders, at TAIL: applied, and on the main thread. */
@Mixin(class_634.class)
public abstract class FinderPacketsMixin {
    /** Spawners are found among the loaded chunk's block entities. */
    @Inject(method = "method_11128", at = @At("TAIL"))
    private void h4rtclient$onChunkData(class_2672 packet, CallbackInfo ci) {
        class_2818 c = class_310.method_1551().field_1687.method_8497(packet.method_11523(), packet.method_11524());
        if (H4rtClient.modules().spawnerBeacon.isEnabled()) H4rtClient.modules().spawnerBeacon.onChunk(packet.method_11523(),
                packet.method_11524(), c.method_12021().stream().filter(p -> c.method_8320(p).method_27852(class_2246.field_10260)).toList());
    }

    @Inject(method = "method_11136", at = @At("TAIL"))
    private void h4rtclient$onBlockUpdate(class_2626 packet, CallbackInfo ci) {
        h4rtclient$blockChanged(packet.method_11309(), packet.method_11308());
    }

    /** Several blocks of one chunk section at once. */
    @Inject(method = "method_11100", at = @At("TAIL"))
    private void h4rtclient$onChunkDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        packet.method_30621(FinderPacketsMixin::h4rtclient$blockChanged);
    }

    @Unique
    private static void h4rtclient$blockChanged(class_2338 pos, class_2680 state) {
        if (H4rtClient.modules().spawnerBeacon.isEnabled())
            H4rtClient.modules().spawnerBeacon.onBlock(pos, state.method_27852(class_2246.field_10260));
        if (H4rtClient.modules().primeChunkFinder.isEnabled()) H4rtClient.modules().primeChunkFinder.scanner.onBlockChange(pos);
    }

    @Inject(method = "method_11143", at = @At("TAIL"))
    private void h4rtclient$onLightUpdate(class_2676 packet, CallbackInfo ci) {
        if (H4rtClient.modules().primeChunkFinder.isEnabled())
            H4rtClient.modules().primeChunkFinder.scanner.onLightUpdate(packet.method_11558(), packet.method_11554(),
                    packet.method_38600().method_38608(), packet.method_38600().method_38601());
    }
}
