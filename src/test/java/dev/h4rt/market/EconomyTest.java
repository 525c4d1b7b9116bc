/*
 * Exercises the market features through the running client: price tooltips, the auction watchlist,
 * highlighting on auction pages, and the dry-run auto-buyer. A local DonutApiServer supplies API
 * answers, and hand-built auction screens supply prices learned from lore. The entry point is run
 * once per class because it registers global state. Before each test a fresh world, player,
 * interaction manager and network handler are installed and the Donut API module is enabled. After
 * each test the screen is closed and the key, tooltip and watchlist modules are reset, so every
 * test starts from the same state. Tooltip lines are read by invoking the ItemTooltipCallback
 * event directly.
 */
package dev.h4rt.market;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.H4rtClient;
import dev.h4rt.build.MaterialPlan;
import dev.h4rt.gui.AuctionOverlay;
import dev.h4rt.module.ModuleManager;
import dev.h4rt.notification.NotificationManager;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import standin.donut.DonutApiServer;

/** The economy jobs through the modules' own code, the Donut API stand-in and the stand-in client. */
class EconomyTest {
    static final class_310 mc = class_310.method_1551();
    static ModuleManager m;
    static Path dir;

    @BeforeAll
    static void start(@TempDir Path tmp) {
        dir = tmp;
        System.setProperty("fabric.configDir", tmp.toString());
        // Skips initialisation when another test class in the same JVM has already run the entry
        // point, so handlers are not registered twice.
        if (H4rtClient.modules() == null) new H4rtClient().onInitializeClient();
        m = H4rtClient.modules();
    }

    @BeforeEach
    void world() {
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "Me"));
        mc.field_1761 = new class_636();
        mc.networkHandler = new class_634();
        m.donutApi.setEnabled(true);
    }

    @AfterEach
    void leave() {
        mc.method_1507(null);
        m.donutApi.apiKey.set("");
        m.priceTooltips.setEnabled(false);
        m.ahWatchlist.setEnabled(false);
    }

    /**
     * Builds a stack of count items of minecraft:id whose lore lines are the given strings. This
     * is the form auction pages use for their "Price:" and "Seller:" lines.
     */
    static class_1799 listed(String id, int count, String... lore) {
        class_1799 s = new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(id)), count);
        return s.set(class_9334.field_49632, new class_9290(Arrays.stream(lore).map(l -> (class_2561) class_2561.method_43470(l)).toList()));
    }

    /**
     * Builds a 54-slot container screen with the given title. Slot i sits at x = 8 + i % 9 * 18
     * and y = 18 + i / 9 * 18, so slot 0 is at (8,18) and slot 10 at (26,36). Slots beyond the
     * given stacks keep their default stack.
     */
    static class_476 screen(int syncId, String title, class_1799... stacks) {
        class_1707 h = new class_1707(syncId, 6);
        for (int i = 0; i < 54; i++) {
            class_1735 slot = new class_1735(i, 8 + i % 9 * 18, 18 + i / 9 * 18);
            if (i < stacks.length) slot.stack = stacks[i];
            h.field_7761.add(slot);
        }
        return new class_476(h, class_2561.method_43470(title));
    }

    static List<String> tip(class_1799 s) {
        List<class_2561> lines = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(s, null, null, lines);
        return lines.stream().map(class_2561::getString).toList();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, while the tooltip still shows the
     * loading line, then returns the current lines.
     */
    static List<String> settled(class_1799 s) throws InterruptedException {
        for (int i = 0; i < 250 && tip(s).contains("AH: loading..."); i++) Thread.sleep(20);
        return tip(s);
    }

    static List<NotificationManager.Toast> toasts() {
        return H4rtClient.notifications().active(System.currentTimeMillis());
    }

    @Test
    void tooltipPriceFromTheApiAndARefusedKey() throws Exception {
        try (DonutApiServer api = new DonutApiServer(0, Set.of("good"))) {
            System.setProperty("h4rt.donutApiUrl", api.url());
            // Two diamonds for 900 make 450 each, which is below Bob's 500, so 450 is the expected
            // lowest price per item. The sword and emerald listings check that other item ids are
            // ignored.
            api.add("minecraft:diamond", 2, 900, "Ann");
            api.add("minecraft:diamond", 1, 500, "Bob");
            api.add("minecraft:diamond_sword", 1, 10, "Cy");
            api.add("minecraft:emerald", 1, 20, "Di");
            m.donutApi.apiKey.set("good");
            m.priceTooltips.setEnabled(true);
            class_1799 diamond = listed("diamond", 1);
            // The first read shows the placeholder because the API answer arrives later.
            assertEquals(List.of("AH: loading..."), tip(diamond));
            assertEquals(List.of("AH: $450 each"), settled(diamond), "the lowest each, other items left out");
            assertEquals(DonutApi.KeyStatus.OK, m.donutApi.api.keyStatus());
            assertEquals(List.of("AH: no listings"), settled(listed("stone", 1)));

            // Switches to a key the server does not accept, so the emerald lookup reports
            // rejection instead of a price.
            m.donutApi.apiKey.set("old");
            assertEquals(List.of("AH: API key rejected"), settled(listed("emerald", 1)));
            // The rejection toast comes from the module's onTick, not from the tooltip lookup.
            m.donutApi.onTick();
            assertTrue(toasts().stream().anyMatch(t -> t.text().equals("Donut API key rejected: run /api for a new one")));
            m.donutApi.setEnabled(false);
            assertEquals(DonutApi.KeyStatus.NOT_SET, m.donutApi.api.keyStatus());
            m.donutApi.setEnabled(true);
            // Disabling sets the key status to NOT_SET and enabling sets it to UNCHECKED, so a
            // refused key is tried again rather than remembered.
            assertEquals(DonutApi.KeyStatus.UNCHECKED, m.donutApi.api.keyStatus(), "enabling retries the key");
            m.donutApi.apiKey.set("good");
            // The emerald was last asked for under the refused key, so getting $20 here shows that
            // answer was not kept.
            assertEquals(List.of("AH: $20 each"), settled(listed("emerald", 1)), "no stale answer from the refused key");
        }
    }

    @Test
    void tooltipPriceFromAhMemoryLearnedOnAnAhPage() throws Exception {
        m.priceTooltips.setEnabled(true);
        class_1799 gold = listed("gold_ingot", 1);
        assertEquals(List.of("AH: no data, open /ah to learn prices"), tip(gold));
        // Learned prices come from lore: 4 ingots for $1.2K is 300 each, and 1 for $250 is 250
        // each. One tick scans the page, and the lower figure, 250, is remembered.
        mc.method_1507(screen(1, "ᴀᴜᴄᴛɪᴏɴ (Page 1)", listed("gold_ingot", 4, "Price: $1.2K", "Seller: Ann"),
                listed("gold_ingot", 1, "Price: $250", "Seller: Bo")));
        mc.tick();
        assertEquals(List.of("AH: ~$250 each (seen just now)"), tip(gold), "the lowest each seen");
        mc.method_1507(null);
        // The learned price is stored under the item id in ah-prices.json in the config folder, so
        // it outlives the screen.
        assertTrue(Files.readString(dir.resolve("h4rtclient/ah-prices.json")).contains("\"minecraft:gold_ingot\":{\"each\":250.0"));
        m.priceTooltips.useAhMemory.set(false);
        // With memory off and no API key, the tooltip asks for a key instead.
        assertEquals(List.of("AH: set API key (Donut API)"), tip(gold));
        m.priceTooltips.useAhMemory.set(true);
    }

    @Test
    void watchlistToastsALiveHitOnce() throws Exception {
        try (DonutApiServer api = new DonutApiServer(0, Set.of("good"))) {
            System.setProperty("h4rt.donutApiUrl", api.url());
            // Ann's 90k fits the first entry (≤100k), and Bob's 200k fits only the second (≤250k).
            api.add("minecraft:netherite_ingot", 1, 90_000, "Ann");
            api.add("minecraft:netherite_ingot", 1, 200_000, "Bob");
            m.donutApi.apiKey.set("good");
            m.ahWatchlist.watch.set("netherite ingot<=100k, netherite_ingot<=250k");
            m.ahWatchlist.setEnabled(true);
            Set<NotificationManager.Toast> seen = new HashSet<>();
            String ann = "netherite_ingot listed $90k by Ann", bob = "netherite_ingot listed $200k by Bob";
            // Each round runs the watchlist tick, drains tasks queued on the client, and collects
            // visible toasts into a set. The loop stops once Bob's toast appears, or after 300
            // rounds of 40 ms.
            for (int i = 0; i < 300 && seen.stream().noneMatch(t -> t.text().equals(bob)); i++) {
                m.ahWatchlist.onTick();
                mc.runTasks();
                seen.addAll(toasts());
                Thread.sleep(40);
            }
            // Ann's listing matches both entries and is polled on every round, yet it must give
            // exactly one toast.
            assertEquals(1, seen.stream().filter(t -> t.text().equals(ann)).count(), "Ann's listing is reported once");
            assertTrue(seen.stream().anyMatch(t -> t.text().equals(bob)));
        }
    }

    @Test
    void aDealOnAnAhPageIsHighlightedAndToasted() {
        // $400 fits the ≤500 rule and $600 does not, so only slot 0 should be marked.
        m.ahWatchlist.watch.set("diamond<=500");
        m.ahWatchlist.setEnabled(true);
        class_476 page = screen(2, "ᴀᴜᴄᴛɪᴏɴ (Page 1)", listed("diamond", 1, "Price: $400", "Seller: Ann"),
                listed("diamond", 1, "Price: $600", "Seller: Bob"));
        mc.method_1507(page);
        mc.tick();
        class_332 g = new class_332(0, 0);
        AuctionOverlay.drawSlot(g, page.handler.method_7611(1));
        // class_332 records each draw call in drawn; a slot that does not match draws nothing.
        assertTrue(g.drawn.isEmpty());
        AuctionOverlay.drawSlot(g, page.handler.method_7611(0));
        // The mark is a fill over the slot's 16-pixel square, from (8,18) to (24,34), in the
        // current theme's accentHover colour.
        assertEquals(List.of("fill", 8, 18, 24, 34, H4rtClient.themes().current().accentHover()), g.drawn.get(0));
        assertTrue(toasts().stream().anyMatch(t -> t.text().equals("diamond listed $400 by Ann")));
    }

    @Test
    void materialPlanAndADryRunBuyListedInChat() {
        // Stone needs 100 and 36 are held, so 64 are bought at 5 each, which is 320. Planks need
        // 10 and 20 are held, so none are bought, and their NaN price stays out of knownCost. 320
        // is within the 1000 budget.
        MaterialPlan plan = new MaterialPlan(List.of(new MaterialPlan.Entry("minecraft:stone", "Stone", 100, 36),
                new MaterialPlan.Entry("minecraft:oak_planks", "Oak Planks", 10, 20)),
                id -> id.equals("minecraft:stone") ? 5 : Double.NaN, 1000);
        assertEquals(List.of(64, 0), plan.rows.stream().map(MaterialPlan.Row::toBuy).toList());
        assertEquals(320, plan.knownCost);
        assertTrue(plan.fitsBudget);
        List<AhBuyer.Want> wants = plan.rows.stream().filter(r -> r.toBuy() > 0)
                .map(r -> new AhBuyer.Want(r.entry().itemId(), r.entry().displayName(), r.toBuy(), r.each())).toList();
        mc.field_1705.method_1743().messages.clear();
        // The arguments are the wants, budget 1000, markup 1.5, true for a dry run, and the
        // spending key "1k|house".
        AhBuyerDriver.start(wants, 1000, 1.5, true, "1k|house");
        mc.tick();
        // The first tick sends an auction search command using the display name.
        assertEquals(List.of("ah Stone"), mc.networkHandler.commands);
        // Per item, Ann charges 5, Bob 10 and Cy 4. A markup of 1.5 on 5 allows up to 7.5, so Bob
        // is left out. Cy is reported first as the cheapest, and the total is 128 + 320 = 448.
        mc.method_1507(screen(3, "ᴀᴜᴄᴛɪᴏɴ (Page 1)", listed("stone", 64, "Price: $320", "Seller: Ann"),
                listed("stone", 64, "Price: $640", "Seller: Bob"), listed("stone", 32, "Price: $128", "Seller: Cy")));
        mc.tick();
        assertEquals(List.of("Would buy 32x Stone for $128 ($4 each) from Cy",
                "Would buy 64x Stone for $320 ($5 each) from Ann", "Dry run: would buy 2 listings for $448"),
                mc.field_1705.method_1743().messages.stream().map(class_2561::getString).toList());
        // A dry run clicks nothing and stops by itself, and the budget under "1k|house" stays
        // whole.
        assertTrue(mc.field_1761.clicks.isEmpty());
        assertFalse(AhBuyerDriver.running());
        assertEquals(1000, AhBuyerDriver.budgetLeft("1k|house", 1000));
    }
}
