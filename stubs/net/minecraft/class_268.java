// Stand-in for Minecraft's Team (class_268).
package net.minecraft;

public class class_268 {
    public final String name;
    public class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();

    public class_268(String name) { this.name = name; }

    public class_2561 method_1144() { return prefix; }
    public class_2561 method_1136() { return suffix; }
    public String method_1197() { return name; }
}
