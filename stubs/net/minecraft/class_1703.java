// Stand-in for Minecraft's ScreenHandler (class_1703).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public int field_7763;
    public int revision;
    public class_1799 cursorStack = class_1799.field_8037;
    public final List<class_1735> field_7761 = new ArrayList<>();

    public class_1799 method_34255() { return cursorStack; }
    public int method_37421() { return revision; }
    public class_1735 method_7611(int index) { return field_7761.get(index); }
}
