/*
 * Holds a float that eases from its last shown value to a new target. setTarget records the start
 * point and start time, and value() computes the progress from the nano clock on every call, so
 * nothing has to tick it.
 */
package dev.h4rt.render.anim;

/** A value that eases (cubic ease-out) toward its target over a fixed duration. */
public class Animation {

    private final float durationMs;
    private float from, target;
    private long start;

    public Animation(float durationMs, float initial) {
        this.durationMs = durationMs;
        from = target = initial;
    }

    /** Starts easing from the current value; setting the same target again changes nothing. */
    public void setTarget(float target) {
        if (target == this.target) return;
        // Starting from value() rather than the old target lets a retarget partway through the
        // ease carry on from where the value is now, with no jump.
        from = value();
        this.target = target;
        start = System.nanoTime();
    }

    public float getTarget() {
        return target;
    }

    public float value() {
        // Progress is the elapsed milliseconds divided by the duration, capped at 1.
        float t = Math.min(1f, (System.nanoTime() - start) / 1e6f / durationMs);
        // Computes 1 - (1 - t)^3, so t = 0.5 already gives 0.875 and most of the move happens
        // early.
        float e = 1f - (1f - t) * (1f - t) * (1f - t);
        return from + (target - from) * e;
    }
}
