// Stand-in for Minecraft's GameOptions (class_315).
package net.minecraft;

/**
 * Each option starts at the fixed value given here and is never loaded or saved, unlike the game,
 * which reads its options file.
 */
public class class_315 {
    public class_304 field_1886 = new class_304();
    public class_304 field_1904 = new class_304();
    public class_5498 perspective = class_5498.field_26664;
    public final class_7172<Integer> viewDistance = new class_7172<>(12), mipmapLevels = new class_7172<>(4);
    public final class_7172<Double> entityDistanceScaling = new class_7172<>(1.0);
    public final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
    public final class_7172<class_4063> cloudRenderMode = new class_7172<>(class_4063.field_18164);
    public final class_7172<Boolean> entityShadows = new class_7172<>(true), ao = new class_7172<>(true), bobView = new class_7172<>(true);

    public class_5498 method_31044() { return perspective; }
    public final class_7172<Integer> fov = new class_7172<>(70);
    public class_7172<Integer> method_41808() { return fov; }
    public class_7172<Integer> method_42503() { return viewDistance; }
    public class_7172<Integer> method_42563() { return mipmapLevels; }
    public class_7172<Double> method_42517() { return entityDistanceScaling; }
    public class_7172<class_4066> method_42475() { return particles; }
    public class_7172<class_4063> method_42528() { return cloudRenderMode; }
    public class_7172<Boolean> method_42435() { return entityShadows; }
    public class_7172<Boolean> method_41792() { return ao; }
    public class_7172<Boolean> method_42448() { return bobView; }
}
