// Stand-in for Minecraft's InGameHud (class_329).
package net.minecraft;

public class class_329 {
    public final class_338 chatHud = new class_338();

    public class_338 method_1743() { return chatHud; }
}
