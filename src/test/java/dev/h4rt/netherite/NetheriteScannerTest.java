package dev.h4rt.netherite;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.module.impl.NetheriteFinderModule;
import dev.h4rt.netherite.NetheriteScanner.Section;

import java.util.List;
import java.util.UUID;

import net.minecraft.*;
import org.junit.jupiter.api.Test;

class NetheriteScannerTest {
    @Test
    void boxesSealedBandSectionsAnnouncingBatchesAndReveals() {
        class_310 mc = class_310.method_1551();
        class_638 world = new class_638();
        world.chunkManager.loaded = (x, z) -> x == 0 && z == 0;
        mc.field_1687 = world;
        class_746 player = mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "S"));
        for (int x = -1; x <= 16; x++)
            for (int z = -1; z <= 16; z++)
                for (int y = 7; y <= 23; y++) world.blocks.put(new class_2338(x, y, z), class_2246.field_10515.method_9564());
        NetheriteFinderModule module = new NetheriteFinderModule();
        module.notifications.set("Chat");
        module.onTick();
        assertEquals(List.of(), module.sections(), "only in the Nether");
        world.registryKey = class_1937.field_25180;
        world.blocks.remove(new class_2338(5, 19, 5)); // one hole: still 90% sealed
        for (int i = 0; i < 60; i++) module.onTick();
        List<Section> both = List.of(new Section(0, 0, 0), new Section(0, 1, 0));
        assertEquals(both, module.sections());
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) world.blocks.remove(new class_2338(x, 19, z));
        module.onTick();
        assertEquals(both.subList(0, 1), module.sections(), "a cave layer unseals the upper band");
        world.blocks.put(new class_2338(3, 19, 4), class_2246.field_22109.method_9564());
        module.onTick();
        module.onTick();
        assertEquals(both, module.sections());
        mc.field_1687 = null;
        mc.field_1724 = null;
        assertEquals(List.of("NetheriteFinder \u00b7 1 new hidden-debris chunk", "NetheriteFinder \u00b7 ancient debris at 3, 19, 4"),
                player.messages.stream().map(class_2561::getString).toList(), "a batch, then each reveal");
    }
}
