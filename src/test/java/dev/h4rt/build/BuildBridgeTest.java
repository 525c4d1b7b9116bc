package dev.h4rt.build;

import static org.junit.jupiter.api.Assertions.*;

import baritone.Baritone;
import baritone.api.BaritoneAPI;
import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.gui.BuilderScreen;
import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.materials.MaterialListEntry;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildBridgeTest {
    static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(id)), count);
    }

    @Test
    void placeCountBuildAndRestockThroughTheStandIns(@TempDir Path dir) throws Exception {
        System.setProperty("fabric.configDir", dir.toString());
        if (H4rtClient.modules() == null) new H4rtClient().onInitializeClient();
        class_310 mc = class_310.method_1551();
        class_746 me = new class_746(new GameProfile(UUID.randomUUID(), "Me"));
        me.x = 10.5;
        me.y = 64;
        me.z = -3.2;
        mc.field_1724 = me;
        mc.field_1687 = new class_638();
        mc.field_1761 = new class_636();
        Path file = Files.createDirectories(dir.resolve("schematics/houses")).resolve("house.litematic");
        Files.writeString(file, "");
        System.setProperty("litematica.schematics", dir.resolve("schematics").toString());

        assertTrue(BuildBridge.ready());
        assertEquals(List.of(file), BuildBridge.schematicFiles());
        assertTrue(BuildBridge.placeAtPlayer(file));
        assertEquals("house", BuildBridge.selectedName());
        SchematicPlacement placed = DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement();
        assertEquals(new class_2338(10, 64, -4), placed.origin());

        placed.getMaterialList().entries.add(new MaterialListEntry(stack("stone", 1), 100, 0));
        List<List<MaterialPlan.Entry>> answers = new ArrayList<>();
        assertTrue(BuildBridge.requestMaterials(answers::add));
        mc.tick();
        assertEquals(List.of(List.of(new MaterialPlan.Entry("minecraft:stone", "stone", 100, 0))), answers);

        assertTrue(BuildBridge.build(true, true, false));
        assertEquals(DataManager.getSchematicPlacementManager().getAllSchematicsPlacements().indexOf(placed), Baritone.PRIMARY.building);
        assertEquals(List.of(true, true, false), List.of(BaritoneAPI.getSettings().buildInLayers.value,
                BaritoneAPI.getSettings().allowInventory.value, BaritoneAPI.getSettings().allowBreak.value));
        assertEquals(BuildBridge.Status.BUILDING, BuildBridge.status());

        // Out of stone: Baritone pauses itself; Auto Restock opens the nearest storage in range.
        H4rtClient.modules().autoBuilder.autoRestock.set(true);
        me.inventory.stacks[0] = stack("stone", 36);
        class_2338 chest = new class_2338(12, 64, -4);
        mc.field_1687.blockEntities.put(new class_2338(13, 64, -4), new class_2595());
        mc.field_1687.blockEntities.put(chest, new class_3719());
        BuildBridge.pause();
        assertEquals(BuildBridge.Status.PAUSED, BuildBridge.status());
        mc.tick();
        assertTrue(mc.field_1761.blockUses.isEmpty(), "a pause of your own doesn't restock");
        BuildBridge.resume();
        Baritone.PRIMARY.paused = true;
        mc.tick();
        assertEquals(chest, mc.field_1761.blockUses.get(0).blockPos, "the nearest");
        class_1707 box = new class_1707(7, 3);
        for (int i = 0; i < 63; i++) box.field_7761.add(new class_1735(i, 0, 0));
        box.field_7761.get(0).stack = stack("dirt", 64);
        box.field_7761.get(1).stack = stack("stone", 64);
        me.field_7512 = box;
        mc.tick();
        assertEquals(List.of(new class_636.Click(7, 1, 0, class_1713.field_7794)), mc.field_1761.clicks);
        assertSame(me.field_7498, me.field_7512);
        assertEquals(BuildBridge.Status.BUILDING, BuildBridge.status());
        mc.field_1687.blockEntities.clear();
        mc.field_1687.blockEntities.put(new class_2338(13, 64, -1), new class_2595());   // 4.2 away: out of range
        Baritone.PRIMARY.paused = true;
        mc.tick();
        assertEquals(1, mc.field_1761.blockUses.size(), "none in range");

        H4rtClient.modules().autoBuilder.stop();
        assertEquals(BuildBridge.Status.IDLE, BuildBridge.status());

        // The screen: a build that pauses before the count answers is reported once the count is in.
        H4rtClient.modules().autoBuilder.autoRestock.set(false);
        assertTrue(BuildBridge.placeAtPlayer(file));
        BuilderScreen screen = new BuilderScreen(null, H4rtClient.modules().autoBuilder);
        DataManager.getSchematicPlacementManager().getSelectedSchematicPlacement().getMaterialList().entries
                .add(new MaterialListEntry(stack("stone", 1), 100, 0));
        assertTrue(BuildBridge.build(false, false, false));
        Baritone.PRIMARY.paused = true;
        Method trackPause = BuilderScreen.class.getDeclaredMethod("trackPause", BuildBridge.Status.class);
        trackPause.setAccessible(true);
        trackPause.invoke(screen, BuildBridge.Status.PAUSED);
        mc.tick();
        trackPause.invoke(screen, BuildBridge.Status.PAUSED);
        assertEquals(List.of("Missing: 64× stone"), H4rtClient.notifications().active(System.currentTimeMillis())
                .stream().map(t -> t.text()).filter(t -> t.startsWith("Missing") || t.startsWith("Build paused")).toList());
    }
}
