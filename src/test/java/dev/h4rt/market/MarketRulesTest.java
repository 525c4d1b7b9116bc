/*
 * Checks the market rules without a server: parsing watchlist text, reading price and seller from
 * auction lore, picking listings under a markup, and budgeting a material plan. The last test also
 * drives the auto-buyer through a real purchase on screens built with EconomyTest's helpers. It
 * asserts the exact slot clicks and the spending recorded per budget key.
 */
package dev.h4rt.market;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import dev.h4rt.build.MaterialPlan;
import java.util.*;
import net.minecraft.*;
import org.junit.jupiter.api.Test;

class MarketRulesTest {
    /**
     * A null entry in a page list stands for an empty slot, which choices must skip.
     */
    static final DonutApi.Listing NONE = null;

    @Test
    void watchlistParsing() {
        // Names are lower-cased with spaces turned into underscores, and "minecraft:" is added
        // when there is no namespace. The suffixes k, m and b multiply by a thousand, a million
        // and a billion. Entries with no rule, a zero limit, a number that does not parse, or no
        // name are dropped.
        assertEquals(List.of(new Watchlist.Entry("minecraft:elytra", 2_000_000),
                new Watchlist.Entry("minecraft:diamond_block", 5_000),
                new Watchlist.Entry("mod:gem", 1.5e9)),
                Watchlist.parse("elytra<=2m, Diamond Block <= 5k, junk, stone<=0, dirt<=abc, <=5, mod:gem<=1.5b"));
        assertEquals(List.of(), Watchlist.parse(""));
    }

    @Test
    void loreAndTitles() {
        assertTrue(AhLore.isAuctionTitle("ᴀᴜᴄᴛɪᴏɴ (Page 2)"));
        assertTrue(AhLore.isAuctionTitle("Auction House"));
        assertFalse(AhLore.isAuctionTitle("Confirm Purchase"));
        List<String> lore = List.of("ᴘʀɪᴄᴇ: $1.5K", "Seller: Ann", "Expires: 1d");
        // The small-capital price label is read like "Price". $1.5K over 2 items gives 750 each.
        assertEquals(new DonutApi.Listing("minecraft:tnt", 2, 1500, "Ann"), AhLore.listing("minecraft:tnt", 2, lore));
        assertEquals(750, AhLore.listing("minecraft:tnt", 2, lore).each());
        // Lore with no price line gives null rather than a listing.
        assertNull(AhLore.listing("minecraft:tnt", 1, List.of("A fine block", "Seller: Ann")));
        // The slack is half a unit of the last digit shown. $1.5K can hide up to 50, $2M up to
        // 500,000, and an exact $1,234 hides nothing.
        assertEquals(50, AhLore.roundingSlack(lore), 1e-9);
        assertEquals(500_000, AhLore.roundingSlack(List.of("Price: $2M")), 1e-9);
        assertEquals(0, AhLore.roundingSlack(List.of("Price: $1,234")));
    }

    @Test
    void markupLimitsWhatAutoBuyTakes() {
        DonutApi.Listing cheap = new DonutApi.Listing("minecraft:stone", 64, 256, "A");   // 4 each
        DonutApi.Listing fair = new DonutApi.Listing("minecraft:stone", 10, 70, "B");     // 7 each
        DonutApi.Listing dear = new DonutApi.Listing("minecraft:stone", 1, 8, "C");       // 8 each
        DonutApi.Listing other = new DonutApi.Listing("minecraft:dirt", 1, 1, "D");
        List<DonutApi.Listing> page = Arrays.asList(dear, NONE, fair, other, cheap);
        // A want priced at 5 with markup 1.5 gives a ceiling of 7.5. Cheap (4) and fair (7) pass,
        // dear (8) fails, and the null and dirt entries are skipped. Indices 4 and 2 come back
        // cheapest first.
        assertEquals(List.of(4, 2), AhBuyer.choices(page, new AhBuyer.Want("minecraft:stone", "Stone", 5, 5), 1.5));
        // With a NaN price the reference is the cheapest stone on the page, 4, so the ceiling is 6
        // and only cheap passes.
        assertEquals(List.of(4), AhBuyer.choices(page, new AhBuyer.Want("minecraft:stone", "Stone", 5, Double.NaN), 1.5),
                "unpriced: judged against the cheapest on the page");
    }

    @Test
    void budgets() {
        // Budgets that are not finite become 0.
        assertEquals(0, MaterialPlan.validBudget(Double.NaN));
        assertEquals(0, MaterialPlan.validBudget(Double.POSITIVE_INFINITY));
        assertEquals(5e6, MaterialPlan.validBudget(5e6));
        // Stone costs 10 × 50 = 500, which is over the 400 budget. The beacon's price of 0 counts
        // as unknown, so its row cost is NaN and unknownCount is 1.
        MaterialPlan plan = new MaterialPlan(List.of(new MaterialPlan.Entry("minecraft:stone", "Stone", 10, 0),
                new MaterialPlan.Entry("minecraft:beacon", "Beacon", 1, 0)), id -> id.endsWith("stone") ? 50 : 0, 400);
        assertEquals(500, plan.knownCost);
        assertEquals(1, plan.unknownCount);
        assertTrue(Double.isNaN(plan.rows.get(1).cost()));
        assertFalse(plan.fitsBudget);

        // A real buy: the listing within markup and budget, then the confirm button; spending counts per key.
        class_310 mc = class_310.method_1551();
        mc.field_1724 = new class_746(new GameProfile(UUID.randomUUID(), "Me"));
        mc.field_1761 = new class_636();
        mc.networkHandler = new class_634();
        // A real run with dry run off, budget 600, under the spending key "600|house".
        AhBuyerDriver.start(List.of(new AhBuyer.Want("minecraft:stone", "Stone", 64, 5)), 600, 1.5, false, "600|house");
        mc.tick();
        // Slot 0 costs $700, which is over the 600 budget. Slot 1 is about 14 each, above the 7.5
        // ceiling. Slot 2 is 6.25 each for $400, so only slot 2 is taken.
        mc.method_1507(EconomyTest.screen(4, "Auction", EconomyTest.listed("stone", 128, "Price: $700"),
                EconomyTest.listed("stone", 64, "Price: $900"), EconomyTest.listed("stone", 64, "Price: $400")));
        mc.tick();
        class_1799 confirm = EconomyTest.listed("lime_stained_glass_pane", 1);
        confirm.name = class_2561.method_43470("Confirm");
        // The confirm screen holds empty stacks with a pane named Confirm in slot 11.
        class_1799[] grid = new class_1799[12];
        Arrays.fill(grid, class_1799.field_8037);
        grid[11] = confirm;
        mc.method_1507(EconomyTest.screen(5, "Confirm Purchase", grid));
        mc.tick();
        // Each click records the sync id, slot, button 0 and action type: slot 2 on screen 4, then
        // slot 11 on screen 5.
        assertEquals(List.of(new class_636.Click(4, 2, 0, class_1713.field_7790), new class_636.Click(5, 11, 0, class_1713.field_7790)),
                mc.field_1761.clicks);
        assertEquals("Auto-buy done: bought 1 listings for $400", AhBuyerDriver.status());
        // Spending $400 leaves 200 of 600 under "600|house", while a different key keeps its full
        // budget.
        assertEquals(200, AhBuyerDriver.budgetLeft("600|house", 600));
        assertEquals(600, AhBuyerDriver.budgetLeft("600|barn", 600));
        mc.method_1507(null);
    }
}
