package dev.h4rt.mixin;

import dev.h4rt.render.WorldEsp;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_332;
import net.minecraft.class_340;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** StreamSafe hides the coordinate lines of the F3 screen's left column (DebugHud#drawText), on a copy. */
@Mixin(class_340.class)
public abstract class DebugHudMixin {
    @ModifyVariable(method = "method_51745", at = @At("HEAD"), argsOnly = true)
    private List<String> h4rtclient$hideCoords(List<String> lines, class_332 context, List<String> original, boolean left) {
        return left ? WorldEsp.debugLines(new ArrayList<>(lines)) : lines;
    }
}
