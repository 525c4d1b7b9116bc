// Stand-in for Minecraft's ClickableWidget (class_339).
package net.minecraft;

public abstract class class_339 implements class_364 {
    public int x, y, width, height;
    public class_2561 message;

    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    /**
     * Never focused here, unlike the game's widget, which tracks focus.
     */
    @Override
    public boolean method_25370() { return false; }
}
