package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.settings.StringSetting;

import net.minecraft.class_310;
import net.minecraft.class_746;

/** Shows an alias instead of your own name where the mod displays player names. */
public class NameProtectModule extends Module {
    public final StringSetting alias = addSetting(new StringSetting("Alias", "Name shown instead of yours", "Player", 16, "Player"));

    public NameProtectModule() {
        super("Name Protect", "Replaces your own name with an alias in the mod's messages", Category.MISC);
    }

    /** The alias (its placeholder when blank) when {@code name} is your own and the module is on; null otherwise. */
    public String replacementForDisplay(String name) {
        class_746 self = class_310.method_1551().field_1724;
        return isEnabled() && self != null && self.method_7334().name().equalsIgnoreCase(name)
                ? (alias.get().isBlank() ? alias.getPlaceholder() : alias.get()) : null;
    }
}
