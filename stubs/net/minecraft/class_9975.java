// Stand-in for Minecraft's SkyRendering (class_9975).
package net.minecraft;

/** The sky passes the Atmosphere hooks wrap; nothing is drawn here. */
public class class_9975 {
    public void method_74926(class_638 world, float tickDelta, class_4184 camera, class_12076 state) {}

    public void method_62302(int color) {}

    public void method_62306(class_4587 matrices, float angle, int color) {}

    /** renderCelestialBodies: the stars and the moon are drawn inside it. */
    public void method_62307(class_4587 matrices, float alpha, float starBrightness) {
        method_62304(null, alpha, matrices);
        method_62310(starBrightness, matrices);
    }

    public void method_62304(class_12131 moonPhase, float alpha, class_4587 matrices) {}

    public void method_62310(float brightness, class_4587 matrices) {}

    public void method_62312() {}
}
