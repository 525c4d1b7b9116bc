package dev.h4rt.mixin;

import net.minecraft.class_757;
import net.minecraft.class_758;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the game renderer's fog renderer. */
@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Accessor("field_60793")
    class_758 h4rtclient$getFogRenderer();
}
