package dev.h4rt.mixin;

import net.minecraft.class_12247;
import net.minecraft.class_1921;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Makes render layers through RenderLayer's package-private factory. Mixin rewrites this static's body into a
 * call to the bridge it adds to the target under the same name; the body is that call, which the stand-in carries.
 */
@Mixin(class_1921.class)
public interface RenderLayerInvoker {
    @Invoker("method_75940")
    static class_1921 h4rtclient$create(String name, class_12247 setup) {
        return class_1921.h4rtclient$create(name, setup);
    }
}
