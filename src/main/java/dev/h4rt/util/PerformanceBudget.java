/*
 * Turns a performance level into concrete video settings. Each Level carries a Plan of caps and
 * fixed values. plan merges that Plan with the player's view distance, mipmap levels and entity
 * distance, taking the lower of each.
 */
package dev.h4rt.util;

/** Works out the video settings for a performance level from the player's own values. */
public final class PerformanceBudget {
    private PerformanceBudget() {}

    /**
     * How hard to cut. Render distance, mipmaps and entity distance are caps, never raised above
     * the player's value; the rest is set as given.
     */
    public enum Level {
        /**
         * Plan fields in order: view distance, mipmap levels, entity distance scaling, particles,
         * clouds, shadows, smooth lighting, view bobbing.
         */
        LIGHT(new Plan(12, 4, 1.0, 1, 1, false, true, true)),
        BALANCED(new Plan(8, 2, 0.75, 1, 0, false, true, true)),
        AGGRESSIVE(new Plan(5, 0, 0.5, 2, 0, false, false, false));

        final Plan caps;

        Level(Plan caps) {
            this.caps = caps;
        }
    }

    /** Particles 0 = all, 1 = decreased, 2 = minimal; clouds 0 = off, 1 = fast, 2 = fancy. */
    public record Plan(int viewDistance, int mipmapLevels, double entityDistanceScaling, int particles,
                       int clouds, boolean entityShadows, boolean smoothLighting, boolean viewBobbing) {}

    public static Plan plan(Level level, int viewDistance, int mipmapLevels, double entityDistanceScaling) {
        Plan c = level.caps;
        // Example: BALANCED with a view distance of 16 and scaling 1.0 gives 8 and 0.75, while a
        // player already at 6 stays at 6. The other five fields always come from the level, even
        // when the player's own setting is lower.
        return new Plan(Math.min(viewDistance, c.viewDistance()), Math.min(mipmapLevels, c.mipmapLevels()),
            Math.min(entityDistanceScaling, c.entityDistanceScaling()), c.particles(), c.clouds(),
            c.entityShadows(), c.smoothLighting(), c.viewBobbing());
    }
}
