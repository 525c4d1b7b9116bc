package dev.h4rt.netherite;

import dev.h4rt.chunkscan.ChunkScanner;
import dev.h4rt.module.impl.NetheriteFinderModule;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_638;

/**
 * Walks the loaded Nether chunks around the player, two per tick, over the band where ancient
 * debris mostly generates (Y {@value #LOW} to {@value #HIGH}). Debris only generates sealed in
 * rock, and anti-xray shows sealed blocks as plain rock, so a section is boxed when at least
 * {@value #SEALED_SHARE}% of its band is sealed (opaque, with opaque blocks on all six sides), or
 * when debris shows in it (a reveal, announced each).
 */
public final class NetheriteScanner {
    private static final int RADIUS = 8, PER_TICK = 2, LOW = 8, HIGH = 22, SEALED_SHARE = 90, BATCH_TICKS = 60;

    /** A 16x16x16 section, in section coordinates. */
    public record Section(int chunkX, int sectionY, int chunkZ) {}

    private final NetheriteFinderModule module;
    private final Set<Section> sections = new LinkedHashSet<>();
    private final Set<Long> visited = new HashSet<>();
    private final Set<Long> announced = new HashSet<>();
    private final Set<Section> revealed = new HashSet<>();
    private int fresh;
    private int ticks;
    private class_638 world;

    public NetheriteScanner(NetheriteFinderModule module) {
        this.module = module;
    }

    public static boolean isNether(class_638 world) {
        return world.method_27983() == class_1937.field_25180;
    }

    public List<Section> snapshot() {
        return List.copyOf(sections);
    }

    public void clear() {
        sections.clear();
        visited.clear();
        announced.clear();
        revealed.clear();
        fresh = 0;
        world = null;
    }

    public void tick() {
        world = ChunkScanner.follow(world, this::clear);
        if (world == null || !isNether(world)) return;
        for (int i = 0; i < PER_TICK; i++) {
            Long key = ChunkScanner.next(world, RADIUS, visited);
            if (key == null) break;
            boolean found = false;
            for (int sy = LOW >> 4; sy <= HIGH >> 4; sy++) {
                found |= scan(new Section((int) (long) key, sy, (int) (key >> 32)));
            }
            if (found && announced.add(key)) fresh++;
        }
        if (++ticks % BATCH_TICKS == 0 && fresh > 0) {
            ChunkScanner.announce(module.notifications.get(), "NetheriteFinder \u00b7 " + fresh
                    + (fresh == 1 ? " new hidden-debris chunk" : " new hidden-debris chunks"), null);
            fresh = 0;
        }
    }

    /** Boxes or unboxes {@code s}; true when it is boxed. */
    private boolean scan(Section s) {
        int x0 = s.chunkX() << 4, z0 = s.chunkZ() << 4;
        int y0 = Math.max(LOW, s.sectionY() << 4), y1 = Math.min(HIGH, (s.sectionY() << 4) + 15);
        int sealed = 0;
        class_2338 debris = null;
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x < x0 + 16; x++) {
                for (int z = z0; z < z0 + 16; z++) {
                    if (world.method_8320(p.method_10103(x, y, z)).method_27852(class_2246.field_22109)) {
                        debris = p.method_10062();
                    }
                    if (opaque(p, x, y, z) && opaque(p, x + 1, y, z) && opaque(p, x - 1, y, z)
                            && opaque(p, x, y + 1, z) && opaque(p, x, y - 1, z)
                            && opaque(p, x, y, z + 1) && opaque(p, x, y, z - 1)) {
                        sealed++;
                    }
                }
            }
        }
        if (debris != null && revealed.add(s)) {
            ChunkScanner.announce(module.notifications.get(), "NetheriteFinder \u00b7 ancient debris",
                    debris.method_10263() + ", " + debris.method_10264() + ", " + debris.method_10260());
        }
        boolean boxed = debris != null || sealed * 100 >= SEALED_SHARE * 256 * (y1 - y0 + 1);
        if (boxed) sections.add(s); else sections.remove(s);
        return boxed;
    }

    private boolean opaque(class_2338.class_2339 p, int x, int y, int z) {
        return world.method_8320(p.method_10103(x, y, z)).method_26216();
    }
}
