/*
 * Draws a modal card listing the profiles from ProfileStore and turns mouse, key and
 * typed-character events into store operations. Each frame, render lays out the card, records
 * positions such as cardX, listTop, footerY and maxScroll, and rebuilds the hits list;
 * mouseClicked, mouseScrolled and the footer tests then read those recorded values, so input is
 * resolved against the last drawn frame. Three fields (listeningId, renamingId and armedId) change
 * how input is routed. Hotkey listening is checked before renaming, and renaming before ordinary
 * clicks and keys. Two animations drive the open fade-and-scale and smooth scrolling.
 */
package dev.h4rt.gui.config;

import dev.h4rt.H4rtClient;
import dev.h4rt.config.ProfileStore;
import dev.h4rt.gui.style.Sigil;
import dev.h4rt.render.anim.Animation;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.KeybindSetting;
import dev.h4rt.theme.Theme;
import dev.h4rt.util.UiSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

/// Profiles panel. Each row switches to its profile on click and carries an optional hotkey; up to
/// eight rows fit on screen and the rest scroll. Rename, duplicate and delete appear as icons on
/// hover. While no profile is active, a hint under the list explains that switching loads the
/// profile over the current setup.
public class ProfilesPanel {

    private static final float W = 460f;
    private static final float ROW_H = 32f;
    private static final float ICON_W = 22f;
    /**
     * Sized to hold the three hover icons: 3 × 22 wide plus two 2-px gaps gives 70.
     */
    private static final float ICONS_W = 70f;
    private static final float BTN_H = 26f;
    private static final float HINT_H = 34f;
    /**
     * Window in milliseconds in which a second delete click on an armed row confirms; render
     * disarms the row once it has passed.
     */
    private static final long CONFIRM_MS = 3000L;

    /**
     * Kinds of clickable region recorded in hits; dispatch switches on them.
     */
    enum Action { KEY, RENAME, DUPLICATE, DELETE, SWITCH }

    /// A clickable region from the last rendered frame.
    record Hit(Action action, String id, float x, float y, float w, float h) {
        boolean contains(float mx, float my) {
            return hit(mx, my, x, y, w, h);
        }
    }

    /**
     * Runs from 0 to 1 on open and back on close; render stops drawing once it has closed and
     * faded below 0.002.
     */
    private final Animation openAnim = new Animation(160f, 0f);
    private final Animation scroll = new Animation(200f, 0f);
    /**
     * Rebuilt from scratch on every renderList call. Order matters because mouseClicked takes the
     * first region that contains the pointer.
     */
    private final List<Hit> hits = new ArrayList<>();

    private boolean open;
    /**
     * Computed in render and read by the input handlers, so they stay zero until the first frame
     * is drawn.
     */
    private float cardX, cardY, cardH, listTop, listH, footerY, maxScroll;
    private String renamingId;
    private final StringBuilder renameBuffer = new StringBuilder();
    private String listeningId;
    private String armedId;
    /**
     * Milliseconds from now() at the moment armedId was set.
     */
    private long armedAt;
    /**
     * Last hovered row index, or -1; only used to play the hover sound when the pointer enters a
     * different row.
     */
    private int hoveredRow = -1;
    /**
     * Set by footer after a create or import and consumed on the next renderList, which then
     * targets maxScroll.
     */
    private boolean scrollToEnd;

    public boolean isOpen() {
        return open;
    }

    /// True while a row is being renamed or a hotkey is being listened for.
    public boolean isTyping() {
        return renamingId != null || listeningId != null;
    }

    public void open() {
        open = true;
        openAnim.setTarget(1f);
    }

    public void close() {
        open = false;
        openAnim.setTarget(0f);
        renamingId = null;
        listeningId = null;
        armedId = null;
    }

    private static ProfileStore store() {
        return H4rtClient.profiles();
    }

    public void render(NVGRenderer vg, float mx, float my, float uiWidth, float uiHeight) {
        float t = openAnim.value();
        if (!open && t <= 0.002f) return;

        // Expires a pending delete even if the user never clicks again, so the "Delete?" chip
        // reverts after three seconds.
        if (armedId != null && now() - armedAt > CONFIRM_MS) armedId = null;

        Theme theme = H4rtClient.themes().current();
        List<ProfileStore.Profile> list = store().list();
        ProfileStore.Profile active = store().active();
        // The hint appears only when profiles exist but none is active.
        boolean hint = active == null && !list.isEmpty();
        // Fixed vertical space around the list: 62 + 26 + 14 = 102 without the hint, or 136 with
        // it.
        float chrome = 62 + (hint ? HINT_H : 0) + BTN_H + 14;
        // Visible rows are clamped to 2..8. For example, uiHeight 500 with no hint gives (500 − 80
        // − 102) / 32 = 9.9, truncated to 9, then capped to 8.
        int fit = Math.max(2, Math.min(8, (int) ((uiHeight - 80 - chrome) / ROW_H)));
        // At least one row of height even for an empty list, so the empty-state message has room.
        // With 3 profiles and fit 8, the list is 96 px tall.
        listH = Math.max(1, Math.min(list.size(), fit)) * ROW_H;
        cardH = chrome + listH;
        cardX = (uiWidth - W) / 2f;
        // Keeps the card at least 8 px below the top edge when it is taller than the screen.
        cardY = Math.max(8, (uiHeight - cardH) / 2f);
        listTop = cardY + 46 + 8;
        footerY = cardY + cardH - 14 - BTN_H;

        Sigil.scrim(vg, uiWidth, uiHeight, t);

        vg.save();
        // Fade and a scale from 0.97 to 1 about the screen centre. The save/restore pair keeps
        // these transforms from leaking into later drawing.
        vg.alpha(t);
        float scale = 0.97f + 0.03f * t;
        vg.translate(uiWidth / 2f, uiHeight / 2f);
        vg.scale(scale);
        vg.translate(-uiWidth / 2f, -uiHeight / 2f);

        Sigil.panel(vg, theme, cardX, cardY, W, cardH);
        Sigil.header(vg, theme, cardX, cardY, W, -1, "Profiles", -1);
        vg.cross(cardX + W - 30, cardY + 23 - 6, 12, 1.6f,
                closeHit(mx, my) ? theme.accentBright() : theme.textMuted());
        Sigil.thornDivider(vg, theme, cardX, cardY + 46 - 6, W);

        renderList(vg, theme, list, active, mx, my);

        if (hint) {
            float hy = listTop + listH + 8;
            vg.textTruncated("Switching loads that profile over your current setup -",
                    cardX + 22, hy + 8, 11.5f, theme.textMuted(), W - 44);
            vg.textTruncated("press New first to keep it.",
                    cardX + 22, hy + 23, 11.5f, theme.textMuted(), W - 44);
        }

        renderFooter(vg, theme, active != null, mx, my);

        vg.restore();
    }

    private void renderList(NVGRenderer vg, Theme theme, List<ProfileStore.Profile> list, ProfileStore.Profile active,
                            float mx, float my) {
        hits.clear();
        // For example, 10 profiles in a 256-px list give 320 − 256 = 64 px of scroll.
        maxScroll = Math.max(0, list.size() * ROW_H - listH);
        // Re-clamping each frame pulls the scroll back in range when the list shrinks, for example
        // after a delete.
        scroll.setTarget(scrollToEnd ? maxScroll : Math.clamp(scroll.getTarget(), 0f, maxScroll));
        scrollToEnd = false;

        vg.save();
        // Clips rows that are partly scrolled past the top or bottom of the list.
        vg.scissor(cardX, listTop, W, listH);

        if (list.isEmpty()) {
            vg.textTruncated("No profiles yet - New saves your current setup as a profile.",
                    cardX + 22, listTop + 16, 12.5f, theme.textMuted(), W - 44);
        } else {
            // Hover needs the pointer inside the list band, so a clipped row's hidden part cannot
            // be hovered.
            boolean inList = inList(my);
            int hovered = -1;
            float ry = listTop - scroll.value();
            for (int i = 0; i < list.size(); i++) {
                // Only rows that overlap the visible band are drawn and register hits, so rows
                // scrolled off screen cannot be clicked.
                if (ry + ROW_H > listTop && ry < listTop + listH) {
                    ProfileStore.Profile p = list.get(i);
                    boolean hover = inList && mx >= cardX + 8 && mx <= cardX + W - 8
                            && my >= ry && my < ry + ROW_H;
                    if (hover) hovered = i;
                    renderRow(vg, theme, p, active != null && active.id().equals(p.id()), ry, hover, mx, my);
                }
                ry += ROW_H;
            }
            // The sound plays when the pointer enters a new row, not when it leaves the list.
            if (hovered != hoveredRow && hovered != -1) UiSounds.hover();
            hoveredRow = hovered;
        }

        vg.restore();
    }

    private void renderRow(NVGRenderer vg, Theme theme, ProfileStore.Profile p, boolean on, float ry,
                           boolean hover, float mx, float my) {
        float rx = cardX + 8;
        float rw = W - 16;
        float rh = ROW_H - 2;
        float cy = ry + rh / 2f;

        Sigil.row(vg, theme, rx, ry, rw, rh, on ? 1f : 0f, hover ? 1f : 0f);

        // The hotkey chip owns the right edge.
        boolean listening = p.id().equals(listeningId);
        // Oscillates between 0 and 1 with a period of about 1.26 s (2π × 0.2 s) and feeds the
        // listening chip's pulse.
        float pulse = (float) (0.5 + 0.5 * Math.sin(System.nanoTime() / 200_000_000.0));
        float keyRight = rx + rw - 8;
        // keyChip draws right-aligned at keyRight and returns its width, which places the hit
        // region and the icon run.
        float keyW = Sigil.keyChip(vg, theme, keyRight, cy, listening ? "..." : KeybindSetting.keyName(p.keybind()), listening, pulse);
        float keyX = keyRight - keyW;
        hits.add(new Hit(Action.KEY, p.id(), keyX, cy - 9, keyW, 18));

        // The name, then the icon run left of the key chip.
        float iconsX = keyX - 6 - ICONS_W;
        float nameX = rx + 14;
        // The name is truncated to end 6 px before the icon run, whether or not the icons are
        // showing.
        float nameMax = iconsX - 6 - nameX;
        String font = Sigil.face(vg, "grotesk-med");

        boolean renaming = p.id().equals(renamingId);
        if (renaming) {
            Sigil.field(vg, theme, nameX - 6, ry + 4, nameMax + 12, rh - 8, true);
            float tw = vg.textTruncated(renameBuffer.toString(), nameX, cy, 13, theme.textPrimary(), nameMax, font);
            // The caret blinks, toggling every 400 ms.
            if ((System.nanoTime() / 400_000_000L) % 2 == 0)
                vg.rect(nameX + tw + 1.5f, cy - 6, 1.4f, 12, 0.7f, theme.accentBright());
        } else {
            vg.textTruncated(p.name(), nameX, cy, 13, on || hover ? theme.textPrimary() : theme.textMuted(), nameMax, font);
            float by = cy - 10;
            // An armed row shows a single "Delete?" chip over the whole icon area even without
            // hover. Its hit is DELETE, so the next click on it confirms.
            if (p.id().equals(armedId)) {
                Sigil.chip(vg, theme, iconsX, by, ICONS_W, 20, "Delete?", hit(mx, my, iconsX, by, ICONS_W, 20), true);
                hits.add(new Hit(Action.DELETE, p.id(), iconsX, by, ICONS_W, 20));
            } else if (hover) {
                Action[] icons = {Action.RENAME, Action.DUPLICATE, Action.DELETE};
                for (int i = 0; i < icons.length; i++) {
                    float bx = iconsX + i * (ICON_W + 2);
                    boolean h = hit(mx, my, bx, by, ICON_W, 20);
                    Sigil.chip(vg, theme, bx, by, ICON_W, 20, "", h);
                    icon(vg, icons[i], bx + ICON_W / 2f, cy, h ? theme.accentBright() : theme.textMuted());
                    hits.add(new Hit(icons[i], p.id(), bx, by, ICON_W, 20));
                }
            }
        }

        // Added last, so the key and icon regions take precedence over the row.
        hits.add(new Hit(Action.SWITCH, p.id(), rx, ry, rw, rh));
    }

    /// Draws the glyph for a row action.
    private static void icon(NVGRenderer vg, Action action, float cx, float cy, int c) {
        // The default branch draws the cross used for DELETE.
        switch (action) {
            case RENAME -> {
                vg.line(cx - 4, cy + 4, cx + 4, cy - 4, 1.6f, c);
                vg.line(cx - 5, cy + 5, cx - 2, cy + 5, 1.2f, c);
            }
            case DUPLICATE -> {
                vg.rectOutline(cx - 5, cy - 2, 7, 7, 1.5f, 1.2f, c);
                vg.rectOutline(cx - 2, cy - 5, 7, 7, 1.5f, 1.2f, c);
            }
            default -> vg.cross(cx - 5, cy - 5, 10, 1.6f, c);
        }
    }

    private void renderFooter(NVGRenderer vg, Theme theme, boolean canExport, float mx, float my) {
        String[] labels = {"+  New", "Import", "Export"};
        // (460 − 28 − 16) / 3 ≈ 138.7 px: three buttons with 14-px margins and two 8-px gaps.
        float bw = buttonWidth();
        for (int i = 0; i < labels.length; i++) {
            float bx = buttonX(i);
            boolean hover = hit(mx, my, bx, footerY, bw, BTN_H);
            // With no active profile Export is drawn without hover, yet a click still reaches
            // footer, which answers with a toast.
            if (i == 2 && !canExport)
                Sigil.chip(vg, theme, bx, footerY, bw, BTN_H, labels[i], false, false);
            else
                Sigil.chip(vg, theme, bx, footerY, bw, BTN_H, labels[i], hover);
        }
    }

    private float buttonWidth() {
        return (W - 28 - 16) / 3f;
    }

    private float buttonX(int i) {
        return cardX + 14 + i * (buttonWidth() + 8);
    }

    private boolean closeHit(float mx, float my) {
        // A 24-px square centred on the close cross drawn in render.
        return hit(mx, my, cardX + W - 36, cardY + 23 - 12, 24, 24);
    }

    private boolean inList(float my) {
        return my >= listTop && my <= listTop + listH;
    }

    public boolean mouseClicked(float mx, float my, int button, boolean doubled) {
        if (!open) return false;

        // While listening, every click is consumed. Right click is refused; left click cancels
        // without binding; other buttons are stored as the key value unless they open the menu.
        if (listeningId != null) {
            if (button == 1) toast("Left/right click can't be a profile key");
            else if (button >= 2 && isGuiKey(button)) toast("That key opens the h4rt menu");
            else {
                if (button >= 2) bind(listeningId, button);
                listeningId = null;
            }
            return true;
        }

        Hit target = null;
        // Hits are only searched inside the list band, because regions of a partly clipped row
        // extend outside it.
        if (inList(my)) {
            for (Hit h : hits) {
                if (h.contains(mx, my)) {
                    target = h;
                    break;
                }
            }
        }
        if (renamingId != null) {
            // The row being renamed keeps the typing, anything else commits and the click stands.
            if (target == null || !target.id().equals(renamingId)) commitRename();
            else return true;
        }

        // Clicks on the cross or outside the card close the panel. close also drops any rename,
        // listening or armed delete.
        if (closeHit(mx, my) || !hit(mx, my, cardX, cardY, W, cardH)) {
            close();
            UiSounds.guiClose();
            return true;
        }
        // Inside the card, buttons other than left are consumed without acting.
        if (button != 0) return true;

        for (int i = 0; i < 3; i++)
            if (hit(mx, my, buttonX(i), footerY, buttonWidth(), BTN_H)) {
                footer(i);
                return true;
            }

        // Because key and icon regions are added before SWITCH, they win over the row beneath
        // them.
        if (target != null) dispatch(target.action(), target.id(), doubled);
        return true;
    }

    private void footer(int i) {
        ProfileStore store = store();
        switch (i) {
            case 0 -> {
                ProfileStore.Profile created = store.create();
                scrollToEnd = true;
                toast("Profile: " + created.name());
                UiSounds.select();
            }
            case 1 -> {
                // readClipboard yields null on failure; a null result from importJson is reported
                // as not being a profile.
                ProfileStore.Profile imported = store.importJson(readClipboard());
                if (imported == null) toast("Clipboard isn't an h4rt profile");
                else {
                    scrollToEnd = true;
                    toast("Imported " + imported.name());
                }
                UiSounds.select();
            }
            default -> {
                ProfileStore.Profile active = store.active();
                if (active == null) toast("Switch to a profile to export it");
                else {
                    setClipboard(store.exportJson(active.id()));
                    toast("Copied " + active.name());
                }
                UiSounds.select();
            }
        }
    }

    private void dispatch(Action action, String id, boolean doubled) {
        ProfileStore store = store();
        // Any action other than delete disarms a pending delete.
        if (action != Action.DELETE) armedId = null;
        switch (action) {
            case KEY -> {
                listeningId = id;
                UiSounds.keybindListen();
            }
            case RENAME -> beginRename(id);
            case DUPLICATE -> {
                ProfileStore.Profile copy = store.duplicate(id);
                if (copy != null) toast("Duplicated as " + copy.name());
                UiSounds.select();
            }
            case DELETE -> {
                // A double click never arms or confirms a delete.
                if (doubled) return;
                // For example, if armed at 1000 ms, a click at 3500 ms (2500 ≤ 3000) deletes,
                // while one at 4100 ms arms again. The name is read before the delete, because
                // nameOf searches the store's list.
                if (id.equals(armedId) && now() - armedAt <= CONFIRM_MS) {
                    String name = nameOf(id);
                    armedId = null;
                    if (store.delete(id)) toast("Deleted " + name);
                } else {
                    armedId = id;
                    armedAt = now();
                }
                UiSounds.select();
            }
            case SWITCH -> {
                ProfileStore.Profile active = store.active();
                // Clicking the already active profile only plays the sound.
                if (active == null || !active.id().equals(id)) {
                    store.switchTo(id);
                    toast("Profile: " + nameOf(id));
                }
                UiSounds.select();
            }
        }
    }

    private void bind(String id, int key) {
        ProfileStore store = store();
        // Keeps each hotkey on one profile by clearing it to -1 on any other profile that holds
        // it. Passing -1 unbinds without touching the others.
        if (key != -1)
            for (ProfileStore.Profile p : store.list())
                if (p.keybind() == key && !p.id().equals(id)) store.setKeybind(p.id(), -1);
        store.setKeybind(id, key);
        UiSounds.keybindSet();
    }

    public boolean keyPressed(int keyCode) {
        if (!open) return false;

        if (listeningId != null) {
            // Escape clears the binding, even if it is also the menu key.
            if (keyCode != GLFW.GLFW_KEY_ESCAPE && isGuiKey(keyCode)) {
                toast("That key opens the h4rt menu");
                return true;
            }
            // Escape stores -1, which removes the binding.
            bind(listeningId, keyCode == GLFW.GLFW_KEY_ESCAPE ? -1 : keyCode);
            listeningId = null;
            return true;
        }

        if (renamingId != null) {
            switch (keyCode) {
                // Escape discards the rename without saving. Enter and keypad Enter commit it, and
                // Backspace removes the last character.
                case GLFW.GLFW_KEY_ESCAPE -> renamingId = null;
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> commitRename();
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (!renameBuffer.isEmpty()) renameBuffer.deleteCharAt(renameBuffer.length() - 1);
                }
                default -> { }
            }
            return true;
        }

        // Outside the typing modes only Escape acts, yet every key is reported as handled while
        // the panel is open.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            UiSounds.guiClose();
        }
        return true;
    }

    public boolean charTyped(int codepoint) {
        if (!open || renamingId == null) return false;
        // Accepts only printable ASCII (32 to 126) and at most 24 characters; other input is still
        // swallowed while renaming.
        if (codepoint >= 32 && codepoint < 127 && renameBuffer.length() < 24)
            renameBuffer.append((char) codepoint);
        return true;
    }

    public void mouseScrolled(double amount) {
        // One notch moves one row, and positive amounts scroll up. The clamp uses maxScroll from
        // the last render.
        if (open) scroll.setTarget(Math.clamp(scroll.getTarget() - (float) amount * ROW_H, 0f, maxScroll));
    }

    private void beginRename(String id) {
        renamingId = id;
        renameBuffer.setLength(0);
        // The buffer starts with the current name, so editing begins from it.
        renameBuffer.append(nameOf(id));
        UiSounds.select();
    }

    private void commitRename() {
        if (renamingId != null) {
            // Escape in keyPressed clears renamingId without reaching here, which is how a rename
            // is discarded.
            store().rename(renamingId, renameBuffer.toString());
            renamingId = null;
        }
    }

    private String nameOf(String id) {
        for (ProfileStore.Profile p : store().list())
            if (p.id().equals(id)) return p.name();
        // Unknown ids give an empty name.
        return "";
    }

    private static boolean isGuiKey(int key) {
        return H4rtClient.modules().clickGui.isMenuKey(key);
    }

    private static long now() {
        // Milliseconds from the monotonic nanoTime clock, used only for differences.
        return System.nanoTime() / 1_000_000L;
    }

    private static boolean hit(float mx, float my, float x, float y, float w, float h) {
        // Edges are inclusive on all four sides.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private void toast(String message) {
        // When no notification service exists, toasts are dropped.
        if (H4rtClient.notifications() != null) H4rtClient.notifications().pushInfo(message);
    }

    private String readClipboard() {
        try {
            // Any exception while reading the clipboard gives null.
            return class_310.method_1551().field_1774.method_1460();
        } catch (Exception e) {
            return null;
        }
    }

    private void setClipboard(String text) {
        try {
            // Exceptions while writing the clipboard are swallowed.
            class_310.method_1551().field_1774.method_1455(text);
        } catch (Exception ignored) { }
    }
}
