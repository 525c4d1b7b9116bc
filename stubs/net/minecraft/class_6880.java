// Stand-in for Minecraft's RegistryEntry (class_6880).
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    default boolean method_40225(class_5321<T> key) { return false; }

    /** Stand-in for RegistryEntry.Reference. */
    class class_6883<T> implements class_6880<T> {
        private final T value;

        private class_5321<T> key;

        public class_6883(T value) { this.value = value; }

        public class_6883(class_5321<T> key, T value) {
            this(value);
            this.key = key;
        }

        /**
         * A reference built without a key gives false here, where the game's unbound reference
         * throws.
         */
        @Override
        public boolean method_40225(class_5321<T> key) { return key == this.key; }

        @Override
        public T comp_349() { return value; }
    }
}
