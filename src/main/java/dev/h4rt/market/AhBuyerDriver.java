/*
 * Runs auto-buy as a state machine moved on once per client tick. start() stores the run's wants
 * and limits and moves to the first want. SEARCH sends the /ah command, PAGE reads the auction
 * screen that opens and picks listings through AhBuyer.choices, and CONFIRM clicks the confirm
 * slot and books the price. All state is static, so only one run exists at a time, and a null step
 * means idle. SPENT keeps spending per budget key across runs; a dry run never clicks or adds to
 * it, and only writes to chat.
 */
package dev.h4rt.market;

import dev.h4rt.util.Money;
import dev.h4rt.util.Privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Auto-buy: for each wanted row in turn, searches /ah for it ({@code /ah <name>}), clicks the
 * cheapest listing within Max Markup and the budget left, then the confirm button, until the row is
 * covered. A dry run only lists in chat what it would buy. Spending is kept per budget key.
 */
public final class AhBuyerDriver {
    private AhBuyerDriver() {}

    /** Ticks /ah gets to open a page or the confirm screen. */
    private static final int TIMEOUT = 200;
    /** Ticks a page gets to fill before it counts as holding nothing to buy. */
    private static final int SETTLE = 10;

    private enum Step { SEARCH, PAGE, CONFIRM }

    /**
     * Money spent per budget key, summed over all runs. Only a confirmed real purchase adds to it,
     * and nothing here clears it.
     */
    private static final Map<String, Double> SPENT = new HashMap<>();

    private static Step step; // null = not running
    private static List<AhBuyer.Want> wants;
    /**
     * next indexes wants (-1 before the first); need is how many items the current want still
     * lacks; ticks counts ticks since the last request; bought counts listings bought or, in a dry
     * run, that would be bought.
     */
    private static int next, need, ticks, bought;
    private static double budget, markup, spent;
    private static boolean dry;
    private static String key, status;
    /**
     * The screen that was open when the last request went out, so that screen is not mistaken for
     * the answer.
     */
    private static class_437 seen;
    /**
     * The listing clicked on a page, booked once its confirm button is clicked.
     */
    private static DonutApi.Listing buying;

    static {
        // Registered once, when the class is first loaded; tick returns at once while idle.
        ClientTickEvents.END_CLIENT_TICK.register(c -> tick());
    }

    public static void start(List<AhBuyer.Want> wants, double budget, double maxMarkupRatio, boolean dryRun, String budgetKey) {
        // A second start while running is ignored, and the earlier run keeps its settings.
        if (step != null) return;
        AhBuyerDriver.wants = wants;
        AhBuyerDriver.budget = budget;
        markup = maxMarkupRatio;
        dry = dryRun;
        key = budgetKey;
        spent = 0;
        bought = 0;
        // advance pre-increments next, so -1 makes the first want index 0; an empty wants list
        // finishes at once with 0 bought.
        next = -1;
        advance();
    }

    public static boolean stop() {
        if (step == null) return false;
        finish("Auto-buy stopped");
        return true;
    }

    public static boolean running() {
        return step != null;
    }

    public static String status() {
        return status;
    }

    public static double budgetLeft(String budgetKey, double budget) {
        // A key never spent from gives the full budget.
        return budget - SPENT.getOrDefault(budgetKey, 0.0);
    }

    static void tick() {
        if (step == null) return;
        class_310 mc = class_310.method_1551();
        // If either is null the run ends, since no command or click can be sent.
        if (mc.field_1724 == null || mc.method_1562() == null) {
            finish("Auto-buy stopped: left the server");
            return;
        }
        AhBuyer.Want want = wants.get(next);
        // Counts every tick spent in PAGE or CONFIRM; each step that sends something resets it to
        // 0.
        ticks++;
        if (step == Step.SEARCH) {
            seen = mc.field_1755;
            ticks = 0;
            step = Step.PAGE;
            status = (dry ? "Dry run: checking /ah for " : "Auto-buy: looking for ") + want.displayName();
            mc.method_1562().method_45730("ah " + want.displayName());
            return;
        }
        // Only a screen of this kind that is not the remembered one counts as the answer.
        class_1707 handler = mc.field_1755 instanceof class_476 s && s != seen ? s.method_17577() : null;
        boolean page = handler != null && AhLore.isAuctionTitle(mc.field_1755.method_25440().getString());
        if (step == Step.PAGE && page) {
            List<DonutApi.Listing> listings = read(handler);
            List<Integer> picks = AhBuyer.choices(listings, want, markup);
            // An empty pick list is retried until SETTLE ticks pass, since slots may still be
            // filling. For example, empty picks at tick 3 return, while at tick 10 the loop runs
            // empty and the want is given up.
            if (picks.isEmpty() && ticks < SETTLE) return;
            for (int i : picks) {
                DonutApi.Listing l = listings.get(i);
                // Picks dearer than the budget left are skipped, and so is every pick once need is
                // met. Cheapest first comes from choices.
                if (need <= 0 || l.price() > left()) continue;
                // A real run clicks one listing and waits for confirm; the remaining picks wait
                // for the next search.
                if (!dry) {
                    buying = l;
                    seen = mc.field_1755;
                    ticks = 0;
                    step = Step.CONFIRM;
                    click(mc, handler, i);
                    return;
                }
                // A dry run books each affordable pick here and goes on, and left() subtracts
                // spent so the budget shrinks as it goes. With a budget of 1000 and picks of 400,
                // 400 and 400, the third is skipped because only 200 is left.
                spent += l.price();
                need -= l.count();
                bought++;
                chat("Would buy " + l.count() + "x " + want.displayName() + " for " + Money.format(l.price())
                        + " (" + Money.format(l.each()) + " each)" + (Privacy.hideCoords() ? "" : " from " + l.seller()));
            }
            // Reached when every pick was used or skipped; the want moves on even if need is still
            // positive.
            advance();
        } else if (step == Step.CONFIRM && handler != null) {
            // Scans every slot of the confirm screen for an item whose plain name contains
            // "confirm".
            for (int i = 0; i < handler.method_17388() * 9; i++) {
                class_1799 stack = handler.method_7611(i).method_7677();
                if (stack.method_7960() || !AhLore.plain(stack.method_7964().getString()).contains("confirm")) continue;
                click(mc, handler, i);
                SPENT.merge(key, buying.price(), Double::sum);
                spent += buying.price();
                need -= buying.count();
                bought++;
                // A want still short searches /ah again for the next cheapest. For example, a want
                // of 64 that buys 16 leaves need at 48 and goes back to SEARCH.
                if (need > 0) step = Step.SEARCH;
                else advance();
                return;
            }
        }
        // SEARCH is left out because it sends at once. A PAGE or CONFIRM step with no usable
        // screen after more than TIMEOUT ticks ends the run.
        if (step != null && step != Step.SEARCH && ticks > TIMEOUT) finish("Auto-buy stopped: /ah didn't answer");
    }

    private static void advance() {
        ticks = 0;
        if (++next < wants.size()) {
            // Loads the next want's count; after the last want the run finishes with a summary.
            need = wants.get(next).count();
            step = Step.SEARCH;
            return;
        }
        finish(dry ? "Dry run: would buy " + bought + " listings for " + Money.format(spent)
                : "Auto-buy done: bought " + bought + " listings for " + Money.format(spent));
        // finish has just set status to the summary, so a dry run echoes it to chat.
        if (dry) chat(status);
    }

    private static void finish(String text) {
        step = null;
        status = text;
    }

    /** The budget left for this run (a dry run counts what it would have spent). */
    private static double left() {
        // A dry run also subtracts what it would have spent, since SPENT only grows on real buys.
        return budgetLeft(key, budget) - (dry ? spent : 0);
    }

    /** The page's listings by slot; null where a slot holds none. */
    private static List<DonutApi.Listing> read(class_1707 handler) {
        List<DonutApi.Listing> out = new ArrayList<>();
        // At most 45 slots are read, and the list index equals the slot number, as choices
        // expects.
        for (int i = 0; i < Math.min(45, handler.method_17388() * 9); i++) {
            class_1799 stack = handler.method_7611(i).method_7677();
            class_9290 lore = stack.method_58694(class_9334.field_49632);
            // Empty stacks and stacks without lore become null; AhLore.listing also gives null
            // when no price line matches.
            out.add(stack.method_7960() || lore == null ? null : AhLore.listing(Prices.id(stack.method_7909()),
                    stack.method_7947(), lore.comp_2400().stream().map(class_2561::getString).toList()));
        }
        return out;
    }

    private static void click(class_310 mc, class_1707 handler, int slot) {
        // Clicks the given slot of this handler as the player, with button 0.
        mc.field_1761.method_2906(handler.field_7763, slot, 0, class_1713.field_7790, mc.field_1724);
    }

    private static void chat(String text) {
        class_310.method_1551().field_1705.method_1743().method_1812(class_2561.method_43470(text));
    }
}
