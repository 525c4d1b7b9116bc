package dev.h4rt.module.impl;

import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.module.ModuleManager;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class StaffJobsTest {
    static ModuleManager m;
    static class_310 mc = class_310.method_1551();

    @BeforeAll
    static void start(@TempDir Path dir) {
        System.setProperty("fabric.configDir", dir.toString());
        new H4rtClient().onInitializeClient();
        m = H4rtClient.modules();
    }

    @BeforeEach
    void world() {
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "Me"));
        mc.field_1687.entities.add(mc.field_1724);
        mc.networkHandler = new class_634();
    }

    @AfterEach
    void leave() {
        m.all().forEach(x -> x.setEnabled(false));
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.networkHandler = null;
    }

    /** A tab entry with a cyan team prefix and a body x blocks away. */
    static class_742 player(String name, String rank, double x) {
        GameProfile p = new GameProfile(UUID.randomUUID(), name);
        class_640 e = new class_640(p);
        e.team = new class_268("t");
        e.team.prefix = class_2561.method_43470(rank).method_54663(0x55FFFF);
        mc.networkHandler.entries.put(p.id(), e);
        class_742 body = new class_742(p);
        body.x = x;
        mc.field_1687.entities.add(body);
        return body;
    }

    static String warning() {
        class_332 g = new class_332(320, 240);
        m.adminAlert.render(g, paused -> 5f);
        return g.drawn.isEmpty() ? null : (String) g.drawn.get(0).get(1);
    }

    static List<String> toasts() {
        return H4rtClient.notifications().active(System.currentTimeMillis()).stream().map(t -> t.text()).toList();
    }

    @Test
    void staffPlayerNearYouRaisesTheWarning() {
        player("Bob", "[Member] ", 5);
        player("Mod1", "[Mod] ", 20);
        m.staffList.setEnabled(true);
        m.adminAlert.setEnabled(true);
        m.staffList.onTick();
        m.adminAlert.onTick();
        assertEquals("be careful.. Mod1 is watching", warning());
    }

    @Test
    void staffTabNameGetsTheRankColouredIcon() {
        player("Mod1", "[Mod] ", 500);
        player("Bob", "[Member] ", 5);
        m.staffIcons.setEnabled(true);
        m.staffIcons.onTick();
        class_2561 shown = m.staffIcons.decorate(class_2561.method_43470("Mod1"), "Mod1");
        assertEquals("★ Mod1", shown.getString());
        assertEquals(0x55FFFF, shown.method_10855().get(0).method_10866().method_10973().method_27716());
        assertEquals("Bob", m.staffIcons.decorate(class_2561.method_43470("Bob"), "Bob").getString());
    }

    @Test
    void totemPopIsToastedWithItsCount() {
        class_742 bob = player("Bob", "", 5);
        bob.id = 7;
        class_2663 status = new class_2663();
        status.entityId = 7;
        status.status = 35;
        // What PlayPacketsMixin calls while the Notifier is on.
        m.notifier.setEnabled(true);
        m.notifier.onTotemPop(status.method_11469(mc.field_1687));
        m.notifier.onTotemPop(status.method_11469(mc.field_1687));
        assertTrue(toasts().containsAll(List.of("Bob popped a totem", "Bob popped 2 totems")));
    }

    @Test
    void staffJoiningAndLeavingTabIsToasted() {
        m.staffList.setEnabled(true);
        m.staffList.onTick();
        class_156.offset += 6_000; // past the quiet time after a world change
        class_742 mod = player("Mod1", "[Mod] ", 500);
        m.staffList.onTick();
        mc.networkHandler.entries.remove(mod.method_5667());
        m.staffList.onTick();
        assertTrue(toasts().containsAll(List.of("Staff joined: Mod1", "Staff left: Mod1")));
    }

    @Test
    void staffDroppingSilentlyOffTabNearYouIsCaughtAsVanish() {
        class_742 mod = player("Mod1", "[Mod] ", 20);
        m.staffList.setEnabled(true);
        m.adminAlert.setEnabled(true);
        m.staffList.onTick();
        for (int i = 0; i < 100; i++) m.adminAlert.onTick();
        assertNull(warning()); // the proximity warning has faded; its re-alert cooldown still runs
        mc.networkHandler.entries.remove(mod.method_5667());
        m.staffList.onTick();
        m.adminAlert.onTick();
        assertEquals("be careful.. Mod1 is watching", warning());
    }

    @Test
    void hiddenStaffAreListedVanishedOnlyWithVanishedStaffOn() {
        class_742 mod = player("Mod1", "[Mod] ", 500);
        mc.networkHandler.unlisted.add(mod.method_5667());
        m.staffList.setEnabled(true);
        m.staffList.onTick();
        assertTrue(m.staffList.staff().iterator().next().vanished());
        m.staffList.vanished.set(false);
        m.staffList.onTick();
        assertTrue(m.staffList.staff().isEmpty());
        m.staffList.vanished.set(true);
    }

    @Test
    void nameProtectAliasesOnlyYourNameWhileOn() {
        assertNull(m.nameProtect.replacementForDisplay("Me"));
        m.nameProtect.setEnabled(true);
        assertEquals("Player", m.nameProtect.replacementForDisplay("me"));
        assertNull(m.nameProtect.replacementForDisplay("Bob"));
    }
}
