// Stand-in for Minecraft's Text (class_2561).
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) { return new class_5250(text); }

    static class_5250 method_43473() { return new class_5250(""); }

    default java.util.List<class_2561> method_10855() { return java.util.List.of(); }

    default class_2583 method_10866() { return class_2583.field_24360; }
}
