// Stand-in for Minecraft's DataComponentTypes (class_9334).
package net.minecraft;

public class class_9334 {
    /**
     * Each type here is a bare unregistered marker, while the game registers every type with an id
     * and codecs.
     */
    public static final class_9331<class_9290> field_49632 = new class_9331<>() {};
    public static final class_9331<class_9285> field_49636 = new class_9331<>() {};
    public static final class_9331<class_4174> field_50075 = new class_9331<>() {};
    public static final class_9331<?> field_50077 = new class_9331<>() {};
    public static final class_9331<?> field_55878 = new class_9331<>() {};
    public static final class_9331<?> field_54197 = new class_9331<>() {};
}
