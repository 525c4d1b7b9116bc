package dev.h4rt.module.impl;

import dev.h4rt.module.Category;
import dev.h4rt.settings.ModeSetting;
import dev.h4rt.util.PerformanceBudget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_7172;

/**
 * One-toggle FPS boost: while on, {@link PerformanceBudget}'s plan for the chosen level is applied
 * to the game options, and every original value is restored when the module turns off.
 *
 * <p>A change of {@link #level} is picked up in {@link #onTick}, which restores and re-applies.
 */
public class PerformanceModule extends dev.h4rt.module.Module {
    public final ModeSetting level = addSetting(new ModeSetting("Level",
            "How hard to cut render work (Light keeps the most, Aggressive cuts the most)",
            "Balanced", "Light", "Balanced", "Aggressive"));

    /** Each entry undoes one change; drained in {@link #runRestore}. */
    private final List<Runnable> restore = new ArrayList<>();
    private PerformanceBudget.Level appliedLevel;

    public PerformanceModule() {
        super("Performance",
                "One-toggle FPS boost: trims render distance, particles, clouds, shadows and more. "
                        + "Restores your settings when off.", Category.RENDER);
    }

    @Override
    protected void onEnable() {
        apply();
    }

    @Override
    protected void onDisable() {
        runRestore();
        appliedLevel = null;
    }

    @Override
    public void onTick() {
        // A level change undoes the old plan before applying the new one.
        if (appliedLevel != null && appliedLevel != levelValue()) {
            runRestore();
            apply();
        }
    }

    private void apply() {
        class_310 mc = class_310.method_1551();
        class_315 options = mc.field_1690;
        if (options == null) return;
        PerformanceBudget.Plan plan = PerformanceBudget.plan(levelValue(),
                options.method_42503().method_41753(),
                options.method_42563().method_41753(),
                options.method_42517().method_41753());
        set(options.method_42503(), plan.viewDistance());
        set(options.method_42563(), plan.mipmapLevels());
        set(options.method_42517(), plan.entityDistanceScaling());
        set(options.method_42475(), particles(plan.particles()));
        set(options.method_42528(), clouds(plan.clouds()));
        set(options.method_42435(), plan.entityShadows());
        set(options.method_41792(), plan.smoothLighting());
        set(options.method_42448(), plan.viewBobbing());
        appliedLevel = levelValue();
    }

    /** Undo every recorded change, then forget them. */
    private void runRestore() {
        for (Runnable r : restore) r.run();
        restore.clear();
    }

    private PerformanceBudget.Level levelValue() {
        return switch (level.get()) {
            case "Light" -> PerformanceBudget.Level.LIGHT;
            case "Aggressive" -> PerformanceBudget.Level.AGGRESSIVE;
            default -> PerformanceBudget.Level.BALANCED;
        };
    }

    /** Set an option and record how to put it back. */
    private <T> void set(class_7172<T> option, T value) {
        T original = option.method_41753();
        restore.add(() -> option.method_41748(original));
        option.method_41748(value);
    }

    private static class_4066 particles(int mode) {
        return switch (mode) {
            case 1 -> class_4066.field_18198;
            case 2 -> class_4066.field_18199;
            default -> class_4066.field_18197;
        };
    }

    private static class_4063 clouds(int mode) {
        return switch (mode) {
            case 1 -> class_4063.field_18163;
            case 2 -> class_4063.field_18164;
            default -> class_4063.field_18162;
        };
    }
}
