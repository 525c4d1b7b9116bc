// Stand-in for Minecraft's PlayerListHud (class_355).
package net.minecraft;

public class class_355 {
    /** getPlayerName: the entry's display name, else its profile name. */
    public class_2561 method_1918(class_640 entry) {
        // Team decoration and game-mode styling are not applied here, unlike the game.
        return entry.method_2971() != null ? entry.method_2971() : class_2561.method_43470(entry.method_2966().name());
    }
}
