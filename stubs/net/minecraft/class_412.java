// Stand-in for Minecraft's ConnectScreen (class_412).
package net.minecraft;

public class class_412 extends class_437 {
    public final class_437 parent;
    public final class_639 address;
    public final class_642 info;

    public class_412(class_437 parent, class_639 address, class_642 info) {
        super(class_2561.method_43470("Connecting"));
        this.parent = parent;
        this.address = address;
        this.info = info;
    }

    /** Opens the connecting screen for the address (no connection is made here). */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage) {
        // Only the screen is set; the game also starts the connection, using quickPlay and
        // cookieStorage, which are ignored here.
        client.method_1507(new class_412(parent, address, info));
    }
}
