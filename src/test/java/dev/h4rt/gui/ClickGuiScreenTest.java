package dev.h4rt.gui;

import dev.h4rt.H4rtClient;
import dev.h4rt.module.impl.AutoArmorModule;
import dev.h4rt.module.impl.DiscordStatusModule;

import java.nio.file.Files;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Menu input without GL. The stand-in window is 854x480 at GUI scale 2, so UI units are window
 * pixels: panel at (107, 30), categories at x 119, module rows from (247, 94), 30 apart.
 */
class ClickGuiScreenTest {
    private final class_310 mc = class_310.method_1551();
    private ClickGuiScreen gui;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fabric.configDir", Files.createTempDirectory("h4rt-gui").toString());
        if (H4rtClient.modules() == null) new H4rtClient().onInitializeClient();
    }

    @BeforeEach
    void openMenu() {
        mc.method_1507(null);
        // The menu key opens the menu with no screen open, though the licence refuses.
        H4rtClient.modules().onKey(344, true);
        H4rtClient.modules().onKey(344, false);
        gui = assertInstanceOf(ClickGuiScreen.class, mc.field_1755);
    }

    private boolean click(float uiX, float uiY, int button) {
        return gui.method_25402(new class_11909(uiX / 2, uiY / 2, new class_11910(button, 0)), false);
    }

    @Test
    void rowClickIsRefusedWhileTheLicenceHolds() {
        AutoArmorModule armor = H4rtClient.modules().autoArmor;   // the only Combat module, first row
        assertFalse(armor.isEnabled());
        assertTrue(click(300, 100, 0));
        assertFalse(armor.isEnabled());
        assertTrue(H4rtClient.notifications().active(System.currentTimeMillis()).stream()
                .anyMatch(t -> t.text().startsWith("Modules are locked")));
        // Switching off needs no licence.
        armor.setEnabled(true);
        click(300, 100, 0);
        assertFalse(armor.isEnabled());
    }

    @Test
    void drawerWidgetsChangeTheirSettings() {
        AutoArmorModule armor = H4rtClient.modules().autoArmor;
        click(300, 100, 1);                         // right click: drawer with Delay, Only Still, Keep Elytra, Keybind
        // Delay slider row at y 148, its line at 173 running from x 269 to 713.
        assertFalse(click(713, 152, 0));            // upper half of the slider row: the label, not the line
        click(713, 173, 0);
        assertEquals(armor.delay.getMax(), armor.delay.get());
        click(269, 173, 0);
        assertEquals(armor.delay.getMin(), armor.delay.get());
        assertTrue(gui.method_25403(new class_11909(800 / 2f, 300 / 2f, new class_11910(0, 0)), 265, 63));
        assertEquals(armor.delay.getMax(), armor.delay.get(), "a drag off the line past its end");
        boolean still = armor.onlyStill.get();
        click(300, 195, 0);                         // Only Still toggle row
        assertEquals(!still, armor.onlyStill.get());
        click(300, 250, 0);                         // Keybind row: listens for the next key
        assertTrue(gui.isTyping());
        gui.method_25404(new class_11908(75, 0, 0));
        assertEquals(75, armor.getKeybind().get());
        assertFalse(gui.isTyping());
        armor.getKeybind().set(-1);
    }

    @Test
    void textSettingTakesTypingAndKeepsTheMenuOpenOnEscape() {
        DiscordStatusModule discord = H4rtClient.modules().discordStatus;
        click(150, 220, 0);                         // Client category (fifth chip)
        click(300, 130, 1);                         // second row: DiscordStatus
        String before = discord.appId.get();
        click(300, 200, 0);                         // the App ID field
        assertTrue(gui.isTyping());
        gui.method_25400(new class_11905('4', 0));
        gui.method_25400(new class_11905('2', 0));
        assertEquals(before + "42", discord.appId.get());
        gui.method_25404(new class_11908(259, 0, 0));
        assertEquals(before + "4", discord.appId.get());
        gui.method_25404(new class_11908(256, 0, 0));   // Escape leaves the field first
        assertSame(gui, mc.field_1755);
        assertFalse(gui.isTyping());
        gui.method_25404(new class_11908(256, 0, 0));   // then closes the menu
        assertNull(mc.field_1755);
        discord.appId.set(before);
    }

    @Test
    void licenceScreenCountsAsTyping() {
        assertTrue(Typing.in(new LicenseScreen(gui)));
    }
}
