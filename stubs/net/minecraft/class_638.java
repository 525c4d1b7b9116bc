// Stand-in for Minecraft's ClientWorld (class_638).
package net.minecraft;

import dev.h4rt.mixin.ClientWorldPredictionAccessor;
import dev.h4rt.mixin.ClientWorldSkyFlashAccessor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 implements class_1922, ClientWorldPredictionAccessor, ClientWorldSkyFlashAccessor {
    public static final class_2561 field_61021 = class_2561.method_43470("Quitting");
    /** All entities, players included. */
    public final List<class_1297> entities = new ArrayList<>();
    /** Block states that are not air. */
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    public class_631 chunkManager = new class_631();
    public class_6880<class_1959> biome = new class_6880.class_6883<>(new class_1959());
    public int seaLevel = 63, topY = 319, bottomY = -64;
    public class_7202 field_37951 = new class_7202();
    public int field_21526;
    public int cloudsColor = -1;

    public Iterable<class_1297> method_18112() { return entities; }

    @Override
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p) players.add(p);
        return players;
    }

    public class_631 method_2935() { return chunkManager; }
    /**
     * Any unset position, even outside bottomY to topY, reads as plain air, where the game gives
     * void air beyond the build height.
     */
    @Override
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
    /**
     * One biome for every position.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }
    public int method_8615() { return seaLevel; }
    public int method_23785(float tickDelta) { return cloudsColor; }
    public int method_31600() { return topY; }
    public int method_31607() { return bottomY; }
    /**
     * Builds a new chunk object on each call instead of returning a loaded one.
     */
    public class_2818 method_8497(int x, int z) { return new class_2818(this, x, z); }

    @Override
    public class_7202 h4rtclient$getPendingUpdateManager() { return field_37951; }
    @Override
    public int h4rtclient$skyFlash() { return field_21526; }
}
