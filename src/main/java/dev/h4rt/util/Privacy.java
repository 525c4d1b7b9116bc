/*
 * Exposes one flag, whether StreamSafe is on, for code that hides coordinates or private text.
 */
package dev.h4rt.util;

import dev.h4rt.H4rtClient;

/** Stream-safe state read by whatever shows coordinates or private text. */
public final class Privacy {
    private Privacy() { }

    /** True while the StreamSafe module is on. */
    public static boolean hideCoords() {
        // False while the module registry is not available yet.
        return H4rtClient.modules() != null && H4rtClient.modules().streamSafe.isEnabled();
    }
}
