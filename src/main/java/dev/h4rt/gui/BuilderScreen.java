/*
 * Draws a centred NanoVG panel each frame for picking a schematic, placing it through BuildBridge,
 * listing the materials still missing with their prices against the module budget, and starting,
 * pausing, stopping or auto-buying for a build. renderNvg computes the layout, polls the bridge
 * status, and rebuilds the hits list and the panel, fileArea and tableArea rectangles. The mouse
 * handlers read those, so clicks and scrolls act on the most recently drawn frame. Material counts
 * can arrive asynchronously, and the request counter drops answers from superseded counts. The
 * stopsSeen copy of module.stops lets a stop issued anywhere reset the build tracking here.
 */
package dev.h4rt.gui;

import dev.h4rt.H4rtClient;
import dev.h4rt.build.BuildBridge;
import dev.h4rt.build.MaterialPlan;
import dev.h4rt.gui.style.Sigil;
import dev.h4rt.market.AhBuyer;
import dev.h4rt.market.AhBuyerDriver;
import dev.h4rt.module.impl.AutoBuilderModule;
import dev.h4rt.render.NvgDrawable;
import dev.h4rt.render.OverlayRenderer;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.theme.Theme;
import dev.h4rt.util.Amounts;
import dev.h4rt.util.Colors;
import dev.h4rt.util.UiSounds;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * NanoVG Auto Builder screen: browse the schematics folder, place one at the player via Litematica, see which
 * materials are missing and build with Baritone.
 */
public class BuilderScreen extends class_437 implements NvgDrawable {

  /**
   * Layout metrics in UI units; ROW_H is also the scroll unit, since list drawing starts at row
   * index scroll / ROW_H and one wheel notch moves two rows.
   */
  private static final float PAD = 14;
  private static final float ROW_H = 22;
  private static final float BTN_H = 26;
  private static final float FIELD_H = 22;

  /**
   * Table column widths: NUM_W spans the Need, Have and Buy columns and PRICE_W spans the each and
   * total columns, each measured leftward from the column's right edge.
   */
  private static final float NUM_W = 58;
  private static final float PRICE_W = 70;

  private final class_437 parent;
  private final AutoBuilderModule module;
  /**
   * Captured once at construction; while false the status is treated as IDLE and no placement name
   * is read.
   */
  private final boolean ready;

  /**
   * files is fixed at construction and shown is either that same list or a filtered copy; picked
   * can stay set while filtered out of view.
   */
  private final List<Path> files;
  private List<Path> shown;
  private final StringBuilder filter = new StringBuilder();
  private boolean filterFocused;
  private Path picked;

  /**
   * plan stays null until a count answers; table holds only rows with missing > 0; counting is
   * true between an async request and its answer.
   */
  private MaterialPlan plan;
  private List<MaterialPlan.Row> table = List.of();
  private boolean counting;
  /**
   * Bumped on every recount or rescan; an async answer is applied only when its captured id still
   * equals this.
   */
  private int request;

  /**
   * building is set while the bridge reports BUILDING or PAUSED, and done is set when that later
   * drops to IDLE.
   */
  private boolean building;
  private boolean done;
  /**
   * Separates a pause made with the Pause button from a pause attributed to missing materials.
   */
  private boolean userPaused;
  /** The current pause has been reported once so we do not re-fire every frame. */
  private boolean pausedNotified;

  /** What was missing, filled when a pause is attributed to missing items; null once cleared. */
  private String pauseSummary;

  /**
   * Compared with module.stops every frame; a difference means a stop happened and the screen's
   * tracking is reset.
   */
  private int stopsSeen;

  /**
   * Scroll offsets in UI units, kept within [0, max]; each max is recomputed every frame from the
   * row count and the visible height.
   */
  private float fileScroll;
  private float fileMax;
  private float tableScroll;
  private float tableMax;

  /**
   * Rectangles stored as left, top, right, bottom (see set), written while drawing and read by the
   * click and scroll handlers.
   */
  private final float[] panel = new float[4];
  private final float[] fileArea = new float[4];
  private final float[] tableArea = new float[4];
  /**
   * Cleared and refilled every frame; a click runs only the first entry containing the pointer, so
   * registration order settles overlaps.
   */
  private final List<Hit> hits = new ArrayList<>();

  public BuilderScreen(class_437 parent, AutoBuilderModule module) {
    super(class_2561.method_43470("Auto Builder"));
    this.parent = parent;
    this.module = module;
    this.ready = BuildBridge.ready();
    this.files = BuildBridge.schematicFiles();
    this.shown = files;
    this.stopsSeen = module.stops;
    // Counting starts immediately when a placement already exists, so the table can fill without
    // pressing Recount.
    if (BuildBridge.selectedName() != null) {
      recount();
    }
  }

  /** True while the filter box is capturing typed characters. */
  public boolean isTyping() {
    return filterFocused;
  }

  /** A schematic file's display name: the file name with {@code .litematic} dropped. */
  private static String nameOf(Path p) {
    // The pattern is anchored with $, so only a trailing .litematic is removed: house.litematic
    // becomes house, while other extensions stay.
    return p.getFileName().toString().replaceFirst("\\.litematic$", "");
  }

  // Data to view

  private void refilter() {
    // Case-insensitive substring match on the trimmed query; an empty query reuses files, and the
    // scroll resets so the first match is visible.
    String q = filter.toString().trim().toLowerCase(Locale.ROOT);
    shown = q.isEmpty()
        ? files
        : files.stream().filter(p -> nameOf(p).toLowerCase(Locale.ROOT).contains(q)).toList();
    fileScroll = 0;
  }

  private void recount() {
    // Use a direct inventory rescan when the bridge has one; otherwise ask for a count and ignore answers to
    // superseded requests.
    List<MaterialPlan.Entry> fast = BuildBridge.rescanInventory();
    // Synchronous path; request is still bumped so an async answer from an earlier count can't
    // overwrite this fresh result.
    if (fast != null) {
      request++;
      applyPlan(fast);
      return;
    }

    // The lambda keeps this id; a later recount bumps request, so this answer is then ignored.
    int id = ++request;
    // Clearing the plan makes the table show the Counting message until the answer arrives.
    plan = null;
    table = List.of();
    counting = true;
    boolean asked = BuildBridge.requestMaterials(list -> {
      if (id == request) {
        applyPlan(list);
      }
    });
    // A refused request leaves plan null with counting off, so the table falls back to the Recount
    // or Pick hint.
    if (!asked) {
      counting = false;
    }
  }

  private void applyPlan(List<MaterialPlan.Entry> list) {
    counting = false;
    // The budget is passed in so the plan can work out fitsBudget and costs.
    plan = new MaterialPlan(list, MaterialPlan.priceSource, module.budget());
    // Shows rows still missing, most to buy first, then by name; for example toBuy 64 stone, 10
    // oak and 0 glass order as stone, oak, glass, where glass is missing but already owned.
    table = plan.rows.stream()
        .filter(r -> r.entry().missing() > 0)
        .sorted(Comparator.comparingInt(MaterialPlan.Row::toBuy).reversed()
            .thenComparing(r -> r.entry().displayName()))
        .toList();
    tableScroll = 0;
  }

  /**
   * Poll the bridge every frame so the status tracks a build started elsewhere as well as from here.
   */
  @Override
  public void renderNvg(NVGRenderer vg, float mx, float my, float uiW, float uiH) {
    // Nothing is drawn until the renderer has a font.
    if (!vg.hasFont()) {
      return;
    }
    Theme t = H4rtClient.themes().current();
    hits.clear();

    // The panel is capped at 880 by 560 with a 12-unit margin on small windows and centred; for
    // example uiW 1000 gives w 880 and x 60.
    float w = Math.min(uiW - 24, 880);

    float h = Math.min(uiH - 24, 560);

    float x = (uiW - w) / 2;

    float y = (uiH - h) / 2;
    set(panel, x, y, w, h);
    Sigil.panel(vg, t, x, y, w, h);
    // Header: title plus a close button.
    Sigil.header(vg, t, x, y, w, -1, "Auto Builder", -1);
    float cx = x + w - 30, cy = y + 23 - 6;
    vg.cross(cx, cy, 12, 1.6f, hit(mx, my, cx - 6, cy - 6, 24, 24) ? t.accentBright() : t.textMuted());
    // The close button is registered first, so it wins any overlap with later hit areas.
    hits.add(new Hit(cx - 6, cy - 6, 24, 24, this::method_25419));
    Sigil.thornDivider(vg, t, x, y + 46 - 6, w);

    // When not ready the bridge is not queried, and the screen behaves as idle with nothing
    // placed.
    BuildBridge.Status status = ready ? BuildBridge.status() : BuildBridge.Status.IDLE;
    String placed = ready ? BuildBridge.selectedName() : null;

    // A stop issued through the module resets the screen's build tracking.
    if (stopsSeen != module.stops) {
      // building is cleared before track runs, so a stopped build reads as idle and never as Done.
      stopsSeen = module.stops;
      counting = false;
      building = false;
      done = false;
      userPaused = false;
      pausedNotified = false;
      pauseSummary = null;
    }
    // track runs first so a finished build clears userPaused before the pause check.
    track(status);
    trackPause(status);

    // Vertical layout: body below the header divider, buttons at the bottom, status text 14 above
    // them; for example y 20 and h 560 give buttonsY 540, statusCy 526 and bodyBottom 512.
    float top = y + 46 + 8;
    float buttonsY = y + h - PAD - BTN_H;
    float statusCy = buttonsY - 14; // vertical centre of the status text
    float bodyBottom = statusCy - PAD;

    // The left column takes at least 200 or 34 percent of the width (299.2 at w 880); the right
    // column fills the rest after the gaps.
    float leftW = Math.max(200, w * 0.34f);
    float lx = x + PAD;
    float rx = lx + leftW + PAD;
    float rw = (x + w - PAD) - rx;

    renderFiles(vg, t, mx, my, lx, top, leftW, bodyBottom, placed);
    renderMaterials(vg, t, mx, my, rx, top, rw, bodyBottom, placed);

    renderStatus(vg, t, lx, statusCy, w - PAD * 2, status, placed);
    renderButtons(vg, t, mx, my, lx, buttonsY, leftW, rx, rw, status, placed);
  }

  /**
   * "Done" is derived: a build that was running and is back to idle counts as finished.
   */
  private void track(BuildBridge.Status status) {
    // PAUSED counts as building, so pausing and resuming never set done; ERROR changes nothing, so
    // a later IDLE still marks done.
    if (status == BuildBridge.Status.BUILDING || status == BuildBridge.Status.PAUSED) {
      building = true;
    } else if (status == BuildBridge.Status.IDLE && building) {
      building = false;
      done = true;
      userPaused = false;
    }
  }

  /**
   * A pause the user did not ask for means missing materials; report it once per pause.
   */
  private void trackPause(BuildBridge.Status status) {
    // A user pause resets pausedNotified every frame; pauseSummary is kept while the status stays
    // PAUSED and dropped once it leaves.
    boolean missingPause = status == BuildBridge.Status.PAUSED && !userPaused;
    if (missingPause && !pausedNotified) {
      pausedNotified = true;
      onMissingPause();
    } else if (!missingPause) {
      pausedNotified = false;
      if (status != BuildBridge.Status.PAUSED) {
        pauseSummary = null; // resumed or stopped: stale attribution from the last pause
      }
    }
  }

  /**
   * Spells out in a toast what the missing pause needs, after a fresh inventory rescan when available.
   */
  private void onMissingPause() {
    // A rescan, when available, refreshes the plan before attribution and bumps request so any
    // pending async count is dropped.
    List<MaterialPlan.Entry> fresh = BuildBridge.rescanInventory();
    if (fresh != null) {
      request++;
      applyPlan(fresh);
    }

    // The plan only exists once counted; read its rows directly, filtered per use, to stay independent of the visible table.
    List<MaterialPlan.Row> missing = plan == null ? List.of() : plan.rows.stream()
        .filter(r -> r.toBuy() > 0)
        .sorted(Comparator.comparingInt(MaterialPlan.Row::toBuy).reversed())
        .toList();

    // Three outcomes: items to buy are named; no plan yet means wait for a count; a plan needing
    // nothing means the inventory holds the blocks.
    if (!missing.isEmpty()) {
      pauseSummary = "Missing: " + summarize(missing);
      toast(pauseSummary);
    } else if (plan == null) {
      // Not counted yet, so nothing is known to be in the inventory: the status reads "Paused: missing
      // materials", and the pause is reported again once the count answers.
      pausedNotified = false;
    } else {
      // The plan exists but nothing needs buying, so the pause is put down to blocks that couldn't
      // reach the hotbar.
      pauseSummary = "Paused: your inventory has the blocks, but Baritone couldn't move them to the hotbar "
          + "— your server may block inventory moves. Put the blocks in your hotbar.";
      toast("Build paused: move the needed blocks into your hotbar (your server may block auto-move)");
    }
  }

  /** Up to four comma-separated count x name entries for the pause toast, then a "+N more". */
  private static String summarize(List<MaterialPlan.Row> rows) {
    final int SHOW = 4;

    // With six rows the result lists four entries and then ", +2 more"; with up to four rows there
    // is no suffix.
    int n = Math.min(rows.size(), SHOW);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      MaterialPlan.Row r = rows.get(i);
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(Amounts.comma(r.toBuy())).append("× ").append(r.entry().displayName());
    }
    if (rows.size() > SHOW) {
      sb.append(", +").append(rows.size() - SHOW).append(" more");
    }
    return sb.toString();
  }

  // Left column: the folder.

  private void renderFiles(NVGRenderer vg, Theme t, float mx, float my, float x, float top, float w, float bottom,
      String placed) {
    Sigil.section(vg, t, x, top + 6, w, "Schematics");

    // Filter field.
    float fy = top + 16;
    Sigil.field(vg, t, x, fy, w, FIELD_H, filterFocused);
    // Clicks clear focus before the hit scan, so clicking anywhere else leaves the field
    // unfocused.
    hits.add(new Hit(x, fy, w, FIELD_H, () -> filterFocused = true));
    float fcy = fy + FIELD_H / 2;
    if (filter.length() == 0 && !filterFocused) {
      vg.text("Filter…  (" + files.size() + " schematics)", x + 8, fcy, 12, t.textDisabled());
    } else {
      float tw = vg.textTruncated(filter.toString(), x + 8, fcy, 12, t.textPrimary(), w - 16);
      // The caret blinks in 400 ms halves from the nanosecond clock and sits just after the drawn
      // text width.
      if (filterFocused && (System.nanoTime() / 400_000_000L) % 2 == 0) {
        vg.rect(x + 8 + tw + 1.5f, fcy - 6, 1.4f, 12, 0.7f, t.accentBright());
      }
    }

    // Scrollable file list.
    float ly = fy + FIELD_H + 6;
    // The list stops 20 units above the body bottom to leave room for the Loaded footer.
    float lh = (bottom - 20) - ly;
    set(fileArea, x, ly, w, lh);
    // For example 30 files at 22 units is 660, so a 400-unit list can scroll up to 260.
    fileMax = Math.max(0, shown.size() * ROW_H - lh);
    fileScroll = Math.clamp(fileScroll, 0, fileMax);

    vg.save();
    vg.scissor(x, ly, w, lh);
    if (shown.isEmpty()) {
      // Shown only for an empty list: the bridge not ready, an empty folder, or a filter with no
      // match.
      String msg = !ready ? "Litematica isn't loaded."
          : files.isEmpty() ? "No .litematic files in the schematics folder."
              : "No match.";
      vg.textTruncated(msg, x + 8, ly + 11, 12, t.textMuted(), w - 16);
    }
    // Drawing starts at the first row that can be visible and stops at the first row starting
    // below the area; partly hidden rows are cut off by the scissor.
    for (int i = (int) (fileScroll / ROW_H); i < shown.size(); i++) {
      float ry = ly + i * ROW_H - fileScroll;
      if (ry > ly + lh) {
        break;
      }
      Path p = shown.get(i);
      boolean on = p.equals(picked);
      // The hover test uses the row's visible part only, so a pointer outside the list never
      // highlights a half-hidden row.
      boolean hover = hit(mx, my, x, Math.max(ry, ly), w, Math.min(ry + ROW_H, ly + lh) - Math.max(ry, ly));
      Sigil.row(vg, t, x, ry, w, ROW_H - 2, on ? 1 : 0, hover ? 1 : 0);
      vg.textTruncated(nameOf(p), x + 10, ry + 10, 12.5f,
          on || hover ? t.textPrimary() : t.textMuted(), w - 18);
      addClipped(x, ry, w, ROW_H, ly, ly + lh, () -> picked = p);
    }
    vg.restore();
    scrollbar(vg, t, x + w - 3, ly, lh, fileScroll, fileMax);

    // Footer: whatever Litematica currently has placed.
    String loaded = placed == null ? "Loaded: none" : "Loaded: " + placed;
    vg.textTruncated(loaded, x + 2, bottom - 8, 11.5f,
        placed == null ? t.textDisabled() : t.textMuted(), w - 4);
  }

  // Right column: the materials table.

  private void renderMaterials(NVGRenderer vg, Theme t, float mx, float my, float x, float top, float w, float bottom,
      String placed) {
    Sigil.section(vg, t, x, top + 6, w, "Materials");

    // Columns are laid out from the right edge inward. For example, with total at 800: each at
    // 730, buy at 660, have at 602 and need at 544.
    float totalR = x + w - 8;
    float eachR = totalR - PRICE_W;

    float buyR = eachR - PRICE_W;

    float haveR = buyR - NUM_W;

    float needR = haveR - NUM_W;

    // Column headers sit on one line; the rows start one row height plus 6 below it.
    float hy = top + 16 + 11;
    int head = t.textDisabled();
    vg.text("Item", x + 8, hy, 11, head);

    rightText(vg, "Need", needR, hy, 11, head);

    rightText(vg, "Have", haveR, hy, 11, head);

    rightText(vg, "Buy", buyR, hy, 11, head);

    rightText(vg, "$ each", eachR, hy, 11, head);

    rightText(vg, "$ total", totalR, hy, 11, head);

    // footerH is kept below the table for the price and budget lines.
    float footerH = 40;
    float ty = top + 16 + ROW_H + 6;

    float th = (bottom - footerH) - ty;
    set(tableArea, x, ty, w, th);
    tableMax = Math.max(0, table.size() * ROW_H - th);
    tableScroll = Math.clamp(tableScroll, 0, tableMax);

    vg.save();
    vg.scissor(x, ty, w, th);

    String msg = null;
    // Explains an empty table: counting in progress, nothing placed, a count still to run, or a
    // plan with nothing missing.
    if (plan == null) {
      msg = counting ? "Counting… (Litematica waits until the placement's chunks are loaded)"
          : placed == null ? "Pick a schematic and press Place here to see what it needs."
              : "Press Recount to count the materials.";
    } else if (table.isEmpty()) {
      msg = "Nothing missing: the placement is already built.";
    }
    if (msg != null) {
      vg.textTruncated(msg, x + 8, ty + 11, 12, t.textMuted(), w - 16);
    }

    for (int i = (int) (tableScroll / ROW_H); i < table.size(); i++) {
      float ry = ty + i * ROW_H - tableScroll;
      if (ry > ty + th) {
        break;
      }
      MaterialPlan.Row r = table.get(i);
      float cy = ry + 10;
      boolean buy = r.toBuy() > 0;
      Sigil.row(vg, t, x, ry, w, ROW_H - 2, 0,
          hit(mx, my, x, ry, w, ROW_H) && hit(mx, my, x, ty, w, th) ? 1 : 0);
      int fg = buy ? t.textPrimary() : t.textMuted();
      // The name is truncated to end NUM_W before needR, where the Need column's text area begins.
      vg.textTruncated(r.entry().displayName(), x + 8, cy, 12.5f, fg, needR - NUM_W - x - 8);
      rightText(vg, Amounts.comma(r.entry().missing()), needR, cy, 12, t.textMuted());
      rightText(vg, Amounts.comma(r.entry().available()), haveR, cy, 12, t.textMuted());
      // Rows the inventory already covers show a dash in Buy and total.
      rightText(vg, buy ? Amounts.comma(r.toBuy()) : "-", buyR, cy, 12, buy ? t.accentBright() : t.textDisabled());
      rightText(vg, money(r.each()), eachR, cy, 12, t.textMuted());
      rightText(vg, buy ? money(r.cost()) : "-", totalR, cy, 12, fg);
    }
    vg.restore();
    scrollbar(vg, t, x + w - 3, ty, th, tableScroll, tableMax);

    if (plan != null) {
      renderFooter(vg, t, x, bottom - footerH + 4, w);
    }
  }

  /**
   * The price summary plus the verdict against the budget, on two lines. Unpriced items are counted, not estimated.
   */
  private void renderFooter(NVGRenderer vg, Theme t, float x, float y, float w) {
    vg.rect(x, y, w, 1, 0, Colors.withAlpha(t.chromeHi(), 0.18f));
    // Totals every plan row with toBuy > 0, not just the visible table; for example toBuy 64 and
    // 10 give 74 items of 2 kinds.
    int units = 0;
    int kinds = 0;
    for (MaterialPlan.Row r : plan.rows) {
      if (r.toBuy() > 0) {
        units += r.toBuy();
        kinds++;
      }
    }
    float l1 = y + 11, l2 = y + 27;

    if (kinds == 0) {
      vg.text("Nothing to buy: your inventory covers it.", x + 8, l1, 12, t.statusEnabled());
    } else {
      float cx = x + 8;
      // The width returned by text is added to cx, so each piece starts just after the previous
      // one.
      cx += vg.text("To buy: " + Amounts.comma(units) + " items (" + kinds + " kinds)", cx, l1, 12, t.textPrimary())
          + 16;
      cx += vg.text("Est. total: " + money(plan.knownCost), cx, l1, 12, t.textPrimary());
      if (plan.unknownCount > 0) {
        vg.text("  + " + plan.unknownCount + " unpriced (?)", cx, l1, 12, t.textMuted());
      }
    }

    double budget = module.budget();
    float bx = x + 8;
    // A budget of zero or less counts as no budget.
    if (budget <= 0) {
      vg.text("Budget: none (set it in the Auto Builder settings, e.g. 5m)", bx, l2, 12, t.textMuted());
    } else {
      bx += vg.text("Budget: " + money(budget), bx, l2, 12, t.textPrimary()) + 14;
      // Green with "fits" or accent with "over budget", as decided by the plan.
      int c = plan.fitsBudget ? t.statusEnabled() : t.accentBright();
      vg.circle(bx + 3, l2, 3, c);
      vg.text(plan.fitsBudget ? "fits" : "over budget", bx + 11, l2, 12, c);
    }
  }

  // Status line.

  private void renderStatus(NVGRenderer vg, Theme t, float x, float cy, float w, BuildBridge.Status status,
      String placed) {
    String s;
    int c = t.textMuted();
    if (!ready) {
      s = "Baritone not ready: Litematica or Baritone didn't load (see the log).";
      c = t.accentBright();
    } else {
      switch (status) {
        case BUILDING -> {
          s = "Building…";
          c = t.statusEnabled();
        }
        case PAUSED -> {
          // A user pause shows plain Paused; otherwise the pause summary when one was worked out,
          // else the generic missing message.
          s = userPaused ? "Paused" : pauseSummary != null ? pauseSummary : "Paused: missing materials";
          c = t.accentBright();
        }
        case ERROR -> {
          s = "Error: see the log. Stop clears it.";
          c = t.accentBright();
        }
        default -> {
          // Covers IDLE and any other status: Done after a finished build, else a hint that
          // depends on whether something is placed.
          s = done ? "Done"
              : placed == null ? "Pick a schematic, then Place here." : "Ready. Build uses what you have.";
          if (done) {
            c = t.statusEnabled();
          }
        }
      }
    }

    // The auto-buy status takes over the line while it runs, and while idle before a build is done.
    String buying = AhBuyerDriver.status();
    // The buyer's status replaces the build status while it runs, or when idle before Done, but
    // never during an active build.
    if (buying != null && (AhBuyerDriver.running()
        || (status == BuildBridge.Status.IDLE && !done))) {
      s = buying;
      c = AhBuyerDriver.running() ? t.accentBright() : t.textMuted();
    }

    // Always state the stop key; an unbound key is called out.
    String key = module.stopKey.isBound()
        ? "Stop key: " + module.stopKey.keyName()
        : "Stop key: unbound (set it in the Auto Builder settings)";
    // The key text is measured first so the status text is truncated to leave it room at the
    // right.
    float kw = vg.textWidth(key, 11);
    vg.textTruncated(s, x + 2, cy, 12.5f, c, w - kw - 16);
    vg.text(key, x + w - kw, cy, 11, t.textDisabled());
  }

  // Action buttons.

  private void renderButtons(NVGRenderer vg, Theme t, float mx, float my, float lx, float y, float lw, float rx,
      float rw, BuildBridge.Status status, String placed) {
    boolean active = status == BuildBridge.Status.BUILDING || status == BuildBridge.Status.PAUSED;

    // Two half-width buttons share the left column; the Buy label is shortened when the full text
    // plus 12 of padding won't fit.
    float hw = (lw - 8) / 2;
    button(vg, t, mx, my, lx, y, hw, "Place here", ready && picked != null, this::placeHere,
        ready ? "Pick a schematic first" : "Litematica isn't loaded");
    String buyWhy = whyNoBuy(status);
    String buyLabel = vg.textWidth("Buy missing (BETA)", 12) + 12 > hw ? "Buy (BETA)" : "Buy missing (BETA)";
    button(vg, t, mx, my, lx + hw + 8, y, hw, buyLabel, buyWhy == null, this::buyMissing, buyWhy);

    // Five equal buttons with four 8-unit gaps; for example rw 540 gives bw 101.6.
    float bw = (rw - 8 * 4) / 5;
    // One refusal reason shared by Build, Recount and Use Inv.
    String why = !ready ? "Baritone isn't ready" : "Place a schematic first";
    button(vg, t, mx, my, rx, y, bw, "Build", ready && placed != null && !active, this::build,
        active ? "Already building" : why);
    button(vg, t, mx, my, rx + (bw + 8), y, bw,
        status == BuildBridge.Status.PAUSED ? "Resume" : "Pause", active,
        () -> pauseResume(status), "Nothing is building");
    // Stop is always enabled and passes null as its reason, which toast ignores.
    button(vg, t, mx, my, rx + 2 * (bw + 8), y, bw, "Stop", true, module::stop, null);
    button(vg, t, mx, my, rx + 3 * (bw + 8), y, bw, "Recount", ready && placed != null, this::recount, why);
    button(vg, t, mx, my, rx + 4 * (bw + 8), y, bw, "Use Inv", ready && placed != null, this::useEverything, why);
  }

  /**
   * Fallback for a server that blocks inventory-to-hotbar moves: build from everything in the inventory.
   */
  private void useEverything() {
    // This changes the module setting itself, so later builds also use the inventory; the recount
    // then reflects it.
    module.useInventory.set(true);
    recount();
    toast("Using everything in your inventory for the build");
  }

  private void button(NVGRenderer vg, Theme t, float mx, float my, float x, float y, float w, String label,
      boolean enabled, Runnable action, String whyNot) {
    // Disabled buttons still register a hit, so a click explains whyNot in a toast instead of
    // doing nothing.
    if (enabled) {
      Sigil.chip(vg, t, x, y, w, BTN_H, label, hit(mx, my, x, y, w, BTN_H));
      hits.add(new Hit(x, y, w, BTN_H, action));
    } else {
      Sigil.chip(vg, t, x, y, w, BTN_H, label, false, false);
      hits.add(new Hit(x, y, w, BTN_H, () -> toast(whyNot)));
    }
  }

  /** Key the buyer tracks spending under: the budget setting plus the placed schematic. */
  private String budgetKey() {
    // Uses the raw budget setting value, so both its text form and the placed schematic name
    // separate spending records.
    return module.budget.get() + "|" + BuildBridge.selectedName();
  }

  /**
   * Why Buy is refused, and how the user fixes it; null means it may start.
   */
  private String whyNoBuy(BuildBridge.Status status) {
    // Checks run in order and the first failing one is returned; only a running build blocks
    // buying, while PAUSED and IDLE allow it.
    if (AhBuyerDriver.running()) {
      return "Already buying (the Stop key stops it)";
    }
    if (plan == null) {
      return "Count the materials first";
    }
    if (plan.rows.stream().noneMatch(r -> r.toBuy() > 0)) {
      return "Nothing to buy";
    }
    if (plan.rows.stream().noneMatch(r -> r.toBuy() > 0 && r.each() > 0)) {
      return "No prices known: browse /ah for these once, or set an API key in Donut API";
    }
    if (module.budget() <= 0) {
      return "Set a Budget in the Auto Builder settings first, e.g. 5m";
    }
    if (AhBuyerDriver.budgetLeft(budgetKey(), module.budget()) <= 0) {
      return "This Budget is used up for this schematic: raise it to buy more";
    }
    return status == BuildBridge.Status.BUILDING ? "Pause or stop the build first" : null;
  }

  /**
   * Buy the missing rows off /ah, lowest total cost first.
   */
  private void buyMissing() {
    // Cheapest total cost first; a NaN cost sorts after every number under Double.compare.
    List<AhBuyer.Want> wants = plan.rows.stream()
        .filter(r -> r.toBuy() > 0)
        .sorted(Comparator.comparingDouble(MaterialPlan.Row::cost))
        .map(r -> new AhBuyer.Want(
            r.entry().itemId(), r.entry().displayName(), r.toBuy(), r.each()))
        .toList();

    boolean dry = module.dryRun.get();

    // maxMarkup is a percentage. For example, 150 becomes 1.5.
    AhBuyerDriver.start(wants, module.budget(), module.maxMarkup.get().doubleValue() / 100.0, dry, budgetKey());

    // The real-buy toast reports the budget still left under this key.
    toast(dry
        ? "Auto-buy dry run: checking /ah, nothing will be bought"
        : "Auto-buy (BETA): buying up to " + money(AhBuyerDriver.budgetLeft(budgetKey(), module.budget())) + ". The Stop key stops it");
  }

  // Actions.

  private void placeHere() {
    // On success done is cleared and the new placement is counted.
    if (BuildBridge.placeAtPlayer(picked)) {
      toast("Placed " + nameOf(picked));
      done = false;
      recount();
    } else {
      toast("Couldn't place " + nameOf(picked) + " (see the log)");
    }
  }

  private void build() {
    // Layering, inventory use and breaking wrong blocks come from the module settings at click
    // time.
    if (BuildBridge.build(module.buildInLayers.get(), module.useInventory.get(), module.breakWrong.get())) {
      done = false;
      userPaused = false;
      toast("Building " + BuildBridge.selectedName());
    } else {
      toast("Couldn't start the build (see the log)");
    }
  }

  private void pauseResume(BuildBridge.Status status) {
    // Acts on the status captured when the button was drawn, matching the label the user saw.
    if (status == BuildBridge.Status.PAUSED) {
      BuildBridge.resume();
      userPaused = false;
    } else {
      BuildBridge.pause();
      userPaused = true;
    }
  }

  // Helpers.

  /** Register a row across a clipped area so off-area rows don't catch clicks. */
  private void addClipped(float x, float y, float w, float h, float clipTop, float clipBottom, Runnable action) {
    // Keeps only the part inside the clip band; for example a row from 90 to 112 with clip 100 to
    // 300 registers 100 to 112, and a fully hidden row registers nothing.
    float y0 = Math.max(y, clipTop), y1 = Math.min(y + h, clipBottom);
    if (y1 > y0) {
      hits.add(new Hit(x, y0, w, y1 - y0, action));
    }
  }

  private static void scrollbar(NVGRenderer vg, Theme t, float x, float top, float h, float scroll, float max) {
    if (max > 0) {
      // Thumb length is proportional, at least 24: h 400 and max 260 give about 242, positioned by
      // scroll / max along the free track.
      float thumb = Math.max(24, h * h / (h + max));
      vg.rect(x, top + (h - thumb) * (scroll / max), 3, thumb, 1.5f, Colors.withAlpha(t.accent(), 0.55f));
    }
  }

  private static void rightText(NVGRenderer vg, String s, float right, float cy, float size, int color) {
    // Right-aligns by starting the text its own width before the right edge.
    vg.text(s, right - vg.textWidth(s, size), cy, size, color);
  }

  private static String money(double v) {
    // NaN prices show as "?".
    return Double.isNaN(v) ? "?" : "$" + Amounts.shortForm(v);
  }

  private static void toast(String text) {
    // Null text and missing notifications are ignored, so callers can pass an optional reason.
    if (text != null && H4rtClient.notifications() != null) {
      H4rtClient.notifications().pushInfo(text);
    }
  }

  /**
   * Stores corners, not width and height, to suit the inclusive test in in.
   */
  private static void set(float[] r, float x, float y, float w, float h) {
    r[0] = x;
    r[1] = y;
    r[2] = x + w;
    r[3] = y + h;
  }

  private static boolean in(float mx, float my, float[] r) {
    return mx >= r[0] && mx <= r[2] && my >= r[1] && my <= r[3];
  }

  private static boolean hit(float mx, float my, float x, float y, float w, float h) {
    return mx >= x && mx <= x + w && my >= y && my <= y + h;
  }

  // Vanilla host: events converted to UI space.

  @Override
  public boolean method_25402(class_11909 event, boolean doubled) {
    // Coordinates are converted to UI space to match the drawn frame; a click outside the panel
    // closes the screen.
    float mx = OverlayRenderer.guiToUi(event.comp_4798());
    float my = OverlayRenderer.guiToUi(event.comp_4799());
    filterFocused = false;
    if (!in(mx, my, panel)) {
      method_25419();
      return true;
    }
    // Only button 0 runs actions, and only the first matching hit.
    if (event.method_74245() == 0) {
      for (Hit h : hits) {
        if (hit(mx, my, h.x, h.y, h.w, h.h)) {
          UiSounds.select();
          h.action.run();
          break;
        }
      }
    }
    return true;
  }

  @Override
  public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
    float mx = OverlayRenderer.guiToUi(mouseX);
    float my = OverlayRenderer.guiToUi(mouseY);
    // A positive scrollY lowers the offset, scrolling toward the top; one notch moves 44 units.
    float step = (float) (scrollY * ROW_H * 2);
    if (in(mx, my, fileArea)) {
      fileScroll = Math.clamp(fileScroll - step, 0, fileMax);
    } else if (in(mx, my, tableArea)) {
      tableScroll = Math.clamp(tableScroll - step, 0, tableMax);
    }
    return true;
  }

  @Override
  public boolean method_25404(class_11908 event) {
    int key = event.comp_4795();
    // While the filter has focus every key is consumed; Escape and Enter only unfocus, so Escape
    // doesn't close the screen then.
    if (filterFocused) {
      switch (key) {
        case GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER ->
          filterFocused = false;
        case GLFW.GLFW_KEY_BACKSPACE -> {
          if (filter.length() > 0) {
            filter.deleteCharAt(filter.length() - 1);
            refilter();
          }
        }
        default -> {
        }
      }
      return true;
    }
    if (key == GLFW.GLFW_KEY_ESCAPE) {
      method_25419();
      return true;
    }
    return super.method_25404(event);
  }

  @Override
  public boolean method_25400(class_11905 event) {
    // The filter is capped at 48 chars and control codes below 32 are rejected.
    if (filterFocused && filter.length() < 48 && event.comp_4793() >= 32) {
      filter.appendCodePoint(event.comp_4793());
      refilter();
    }
    return true;
  }

  @Override
  public void method_25419() {
    // Closing hands the parent screen back rather than leaving no screen.
    field_22787.method_1507(parent);
  }

  @Override
  public boolean method_25421() {
    return false;
  }

  /**
   * One clickable rectangle, stored as origin and size, with its action.
   */
  private record Hit(float x, float y, float w, float h, Runnable action) {}
}
