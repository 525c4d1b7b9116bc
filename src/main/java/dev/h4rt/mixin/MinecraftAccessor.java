package dev.h4rt.mixin;

import net.minecraft.class_310;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the client's right-click (item use) delay. */
@Mixin(class_310.class)
public interface MinecraftAccessor {
    @Accessor("field_1752")
    void h4rtclient$setRightClickDelay(int delay);
}
