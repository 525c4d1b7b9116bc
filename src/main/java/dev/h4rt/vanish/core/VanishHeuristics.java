package dev.h4rt.vanish.core;

import java.util.regex.Pattern;

/** Rules for what counts as evidence of a hidden player. */
public final class VanishHeuristics {
    private VanishHeuristics() {}

    /** Opening or closing a chest (any kind), barrel or shulker box. */
    private static final Pattern CONTAINER = Pattern.compile("(minecraft:)?block\\.(\\w*chest\\w*|barrel|shulker_box)\\.(open|close)");

    public static boolean suspiciousSound(String soundId) {
        return soundId != null && CONTAINER.matcher(soundId).matches();
    }
}
