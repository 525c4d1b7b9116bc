package dev.h4rt.util;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Waypoints of one server, oldest first, every dimension, saved as a JSON array. */
public final class WaypointStore {
    public record Waypoint(String dim, String name, int x, int y, int z) {}

    private final List<Waypoint> points = new ArrayList<>();

    public static Path file(Path dir, String serverKey) {
        return dir.resolve(serverKey + ".json");
    }

    public List<Waypoint> list(String dim) {
        return points.stream().filter(w -> dim.equals(w.dim())).toList();
    }

    public void clear() {
        points.clear();
    }

    /** Removes every point of {@code dim}; returns how many went. */
    public int clear(String dim) {
        int before = points.size();
        points.removeIf(w -> dim.equals(w.dim()));
        return before - points.size();
    }

    /** "Waypoint N" with the smallest N not taken in {@code dim}. */
    public String nextName(String dim) {
        List<String> taken = list(dim).stream().map(Waypoint::name).toList();
        int n = 1;
        while (taken.contains("Waypoint " + n)) n++;
        return "Waypoint " + n;
    }

    /** The point of {@code dim} nearest to (x, y, z) within {@code range} blocks, or null. */
    public Waypoint nearest(String dim, double x, double y, double z, double range) {
        Waypoint best = null;
        double bestSq = range * range;
        for (Waypoint w : list(dim)) {
            double dx = w.x() + 0.5 - x, dy = w.y() - y, dz = w.z() + 0.5 - z, sq = dx * dx + dy * dy + dz * dz;
            if (sq <= bestSq) {
                best = w;
                bestSq = sq;
            }
        }
        return best;
    }

    public void remove(Waypoint w) {
        points.remove(w);
    }

    /** Adds {@code w}, then drops its dimension's oldest points past {@code maxPerDim}. */
    public void add(Waypoint w, int maxPerDim) {
        points.add(w);
        trim(w.dim(), maxPerDim);
    }

    public void trimAll(int max) {
        points.stream().map(Waypoint::dim).distinct().toList().forEach(d -> trim(d, max));
    }

    private void trim(String dim, int max) {
        for (int extra = list(dim).size() - max; extra > 0; extra--) {
            points.remove(list(dim).get(0));
        }
    }

    public void save(Path file) throws IOException {
        JsonArrayFile.save(file, points);
    }

    /** Adds the points saved in {@code file}; false when it was unreadable (moved to {@code .bad}). */
    public boolean load(Path file) {
        return JsonArrayFile.load(file, Waypoint[].class, points);
    }
}
