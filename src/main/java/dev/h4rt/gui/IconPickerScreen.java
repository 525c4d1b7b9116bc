package dev.h4rt.gui;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Icon picker; it has no text field, so it never takes typing. */
public class IconPickerScreen extends class_437 {

    public IconPickerScreen() {
        super(class_2561.method_43470("Icons"));
    }

    public boolean isTyping() {
        return false;
    }
}
