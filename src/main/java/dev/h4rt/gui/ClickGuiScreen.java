package dev.h4rt.gui;

import dev.h4rt.H4rtClient;
import dev.h4rt.config.ProfileStore;
import dev.h4rt.gui.config.ProfilesPanel;
import dev.h4rt.gui.style.Sigil;
import dev.h4rt.gui.widget.KeybindWidget;
import dev.h4rt.gui.widget.SettingWidget;
import dev.h4rt.gui.widget.SliderWidget;
import dev.h4rt.license.License;
import dev.h4rt.module.AcWarnings;
import dev.h4rt.module.Category;
import dev.h4rt.module.Module;
import dev.h4rt.render.NvgDrawable;
import dev.h4rt.render.OverlayRenderer;
import dev.h4rt.render.anim.Animation;
import dev.h4rt.render.nanovg.NVGRenderer;
import dev.h4rt.settings.Setting;
import dev.h4rt.theme.Theme;
import dev.h4rt.util.UiSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * The h4rt menu: Client/Donut tabs, the tab's categories, a row per module (left click switches it,
 * right click or the chevron opens its settings drawer), the profiles panel and the licence screen.
 */
public class ClickGuiScreen extends class_437 implements NvgDrawable {

    private static final float W = 640, HEAD_H = 56, CAT_W = 118, ROW_H = 30, GAP = 4;
    private static final String[] TABS = {"Client", "Donut"};

    private final ProfilesPanel profiles = new ProfilesPanel();
    private final Animation scroll = new Animation(200f, 0f);
    private final Map<Module, Animation> onAnims = new HashMap<>();
    private final List<SettingWidget> widgets = new ArrayList<>();
    private Category.Tab tab = Category.Tab.CLIENT;
    private Category category = Category.values()[0];
    private Module expanded;
    /** The slider that the held button pressed, which its drag moves; null when the press was elsewhere. */
    private SliderWidget dragging;

    // Layout in UI units; the header's measured rects come from the last frame.
    private float uiW, uiH, px, py, ph, lx, lw, top, bottom, maxScroll;
    private final float[] tabX = new float[TABS.length + 1];
    private final float[] tabsRect = new float[4], profileRect = new float[4], licenseRect = new float[4];

    public ClickGuiScreen() {
        super(class_2561.method_43470("h4rt"));
    }

    @Override
    protected void method_25426() {
        uiW = OverlayRenderer.guiToUi(field_22789);
        uiH = OverlayRenderer.guiToUi(field_22790);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /** True while a setting widget listens or the profiles panel types. */
    public boolean isTyping() {
        return profiles.isTyping() || widgets.stream().anyMatch(SettingWidget::isListening);
    }

    private List<Module> modules() {
        return H4rtClient.modules().all().stream().filter(m -> m.getCategory() == category).toList();
    }

    private List<Category> categories() {
        return Arrays.stream(Category.values()).filter(c -> c.getTab() == tab).toList();
    }

    private List<SettingWidget> visibleWidgets() {
        return widgets.stream().filter(w -> w.setting.isVisible()).toList();
    }

    private void layout() {
        ph = Math.clamp(uiH - 60, 300, 470);
        px = (uiW - W) / 2f;
        py = (uiH - ph) / 2f;
        lx = px + 12 + CAT_W + 10;
        lw = px + W - 12 - lx;
        top = py + HEAD_H + 8;
        bottom = py + ph - 12;
    }

    private float drawerHeight() {
        float h = 34 + (AcWarnings.of(expanded.getName()) != null ? 16 : 0);
        for (SettingWidget w : visibleWidgets()) h += w.height(null) + GAP;
        return h;
    }

    /** Places the rows (and the drawer's widgets) for the current scroll; returns each row's top. */
    private float[] rows(List<Module> mods) {
        float[] ys = new float[mods.size()];
        float y = top - scroll.value();
        for (int i = 0; i < mods.size(); i++) {
            ys[i] = y;
            y += ROW_H;
            if (mods.get(i) == expanded) {
                float wy = y + 8 + 16 + (AcWarnings.of(expanded.getName()) != null ? 16 : 0);
                for (SettingWidget w : visibleWidgets()) {
                    w.x = lx + 16;
                    w.y = wy;
                    w.width = lw - 32;
                    wy += w.height(null) + GAP;
                }
                y += drawerHeight() + 4;
            }
        }
        maxScroll = Math.max(0, y + scroll.value() - top - (bottom - top));
        return ys;
    }

    private void toggle(Module m) {
        // Switching off is always allowed; switching on waits for the licence.
        if (!m.isEnabled() && !License.get().status().allowsModules()) {
            if (H4rtClient.notifications() != null)
                H4rtClient.notifications().pushInfo("Modules are locked: " + License.get().reasonText() + " (see License)");
            return;
        }
        m.toggle();
        UiSounds.select();
    }

    private void expand(Module m) {
        widgets.clear();
        expanded = expanded == m ? null : m;
        if (expanded != null) {
            for (Setting<?> s : m.getSettings()) widgets.add(SettingWidget.of(H4rtClient.themes(), s));
            widgets.add(new KeybindWidget(H4rtClient.themes(), m.getKeybind()));
        }
        UiSounds.select();
    }

    @Override
    public void renderNvg(NVGRenderer vg, float mx, float my, float uiW, float uiH) {
        this.uiW = uiW;
        this.uiH = uiH;
        layout();
        Theme t = H4rtClient.themes().current();
        Sigil.scrim(vg, uiW, uiH, 0.8f);
        Sigil.panel(vg, t, px, py, W, ph);

        // Header: logo, tab segments, profile chip, licence chip.
        Sigil.logo(vg, t, px + 14, py + 12, 30);
        float sx = px + 14 + Sigil.logoWidth(vg, 30) + 22;
        set(tabsRect, sx, py + 14, Sigil.segmentsWidth(vg, TABS), 28);
        tabX[0] = sx + 3;
        for (int i = 0; i < TABS.length; i++) tabX[i + 1] = tabX[i] + Sigil.segmentWidth(vg, TABS[i]) + 2;
        Sigil.segments(vg, t, sx, py + 14, 28, TABS, tab.ordinal(), tabAt(mx, my));
        set(licenseRect, px + W - 14 - 72, py + 15, 72, 26);
        Sigil.chip(vg, t, licenseRect[0], licenseRect[1], 72, 26, "License", hit(licenseRect, mx, my));
        ProfileStore.Profile active = H4rtClient.profiles().active();
        String name = active == null ? "none" : active.name();
        float cw = Sigil.profileChipWidth(vg, "Profile ", name);
        set(profileRect, licenseRect[0] - 8 - cw, py + 15, cw, 26);
        Sigil.profileChip(vg, t, profileRect[0], profileRect[1], cw, 26, "Profile ", name, hit(profileRect, mx, my), profiles.isOpen());
        Sigil.thornDivider(vg, t, px, py + HEAD_H - 10, W);

        List<Category> cats = categories();
        for (int i = 0; i < cats.size(); i++) {
            float cy = top + i * 30;
            Sigil.chip(vg, t, px + 12, cy, CAT_W, 26, cats.get(i).getDisplayName(),
                    hit(mx, my, px + 12, cy, CAT_W, 26), cats.get(i) == category);
        }

        List<Module> mods = modules();
        float[] ys = rows(mods);
        vg.save();
        vg.scissor(lx, top, lw, bottom - top);
        for (int i = 0; i < mods.size(); i++) renderRow(vg, t, mods.get(i), ys[i], mx, my);
        vg.restore();

        profiles.render(vg, mx, my, uiW, uiH);
    }

    private void renderRow(NVGRenderer vg, Theme t, Module m, float y, float mx, float my) {
        Animation on = onAnims.computeIfAbsent(m, k -> new Animation(160f, k.isEnabled() ? 1 : 0));
        on.setTarget(m.isEnabled() ? 1 : 0);
        boolean hover = !profiles.isOpen() && my >= top && my <= bottom && hit(mx, my, lx, y, lw, ROW_H - 2);
        Sigil.row(vg, t, lx, y, lw, ROW_H - 2, on.value(), hover ? 1 : 0);
        float cy = y + (ROW_H - 2) / 2f;
        vg.text(m.getName(), lx + 14, cy, 13, m.isEnabled() || hover ? t.textPrimary() : t.textMuted(), Sigil.face(vg, "grotesk-med"));
        Sigil.statePill(vg, t, lx + lw - 30 - 40, cy - 9, 40, 18, on.value());
        vg.chevron(lx + lw - 15, cy, 4, 1.4f, m == expanded ? t.accentBright() : t.textMuted(), m != expanded);
        if (m != expanded) return;

        float dy = y + ROW_H;
        Sigil.drawer(vg, t, lx + 4, dy, lw - 8, drawerHeight());
        vg.textTruncated(m.getDescription(), lx + 16, dy + 15, 11.5f, t.textMuted(), lw - 32);
        String warning = AcWarnings.of(m.getName());
        if (warning != null) vg.textTruncated("Anticheat risk: " + warning, lx + 16, dy + 31, 11.5f, t.accentBright(), lw - 32);
        for (SettingWidget w : visibleWidgets()) w.render(vg, mx, my);
    }

    private int tabAt(float mx, float my) {
        if (!hit(tabsRect, mx, my)) return -1;
        for (int i = 0; i < TABS.length; i++) if (mx >= tabX[i] && mx < tabX[i + 1]) return i;
        return -1;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        float mx = OverlayRenderer.guiToUi(click.comp_4798()), my = OverlayRenderer.guiToUi(click.comp_4799());
        int button = click.method_74245();
        dragging = null;
        if (profiles.isOpen()) return profiles.mouseClicked(mx, my, button, doubled);
        layout();
        for (SettingWidget w : widgets) if (w.isListening() && w.mouseClicked(mx, my, button)) return true;

        int tabHit = tabAt(mx, my);
        if (tabHit >= 0) {
            tab = Category.Tab.values()[tabHit];
            category = categories().get(0);
            scroll.setTarget(0);
            UiSounds.select();
            return true;
        }
        if (hit(profileRect, mx, my)) {
            profiles.open();
            UiSounds.select();
            return true;
        }
        if (hit(licenseRect, mx, my)) {
            UiSounds.select();
            field_22787.method_1507(new LicenseScreen(this));
            return true;
        }
        List<Category> cats = categories();
        for (int i = 0; i < cats.size(); i++) {
            if (hit(mx, my, px + 12, top + i * 30, CAT_W, 26)) {
                category = cats.get(i);
                scroll.setTarget(0);
                UiSounds.select();
                return true;
            }
        }
        if (my < top || my > bottom) return false;
        List<Module> mods = modules();
        float[] ys = rows(mods);
        for (int i = 0; i < mods.size(); i++) {
            if (!hit(mx, my, lx, ys[i], lw, ROW_H - 2)) continue;
            if (button == 1 || button == 0 && mx >= lx + lw - 28) expand(mods.get(i));
            else if (button == 0) toggle(mods.get(i));
            return true;
        }
        boolean handled = false;
        for (SettingWidget w : visibleWidgets()) {
            if (!w.mouseClicked(mx, my, button)) continue;
            handled = true;
            if (w instanceof SliderWidget s) dragging = s;
        }
        return handled;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (dragging == null) return false;
        dragging.mouseDragged(OverlayRenderer.guiToUi(click.comp_4798()));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (profiles.isOpen()) return profiles.keyPressed(key);
        for (SettingWidget w : widgets) if (w.isListening() && w.keyPressed(key)) return true;
        if (H4rtClient.modules().clickGui.isMenuKey(key)) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        if (profiles.isOpen()) return profiles.charTyped(input.comp_4793());
        for (SettingWidget w : widgets) if (w.isListening() && w.charTyped(input.comp_4793())) return true;
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (profiles.isOpen()) profiles.mouseScrolled(vertical);
        else scroll.setTarget(Math.clamp(scroll.getTarget() - (float) vertical * ROW_H * 1.5f, 0f, maxScroll));
        return true;
    }

    private static void set(float[] r, float x, float y, float w, float h) {
        r[0] = x; r[1] = y; r[2] = w; r[3] = h;
    }

    private static boolean hit(float[] r, float mx, float my) {
        return hit(mx, my, r[0], r[1], r[2], r[3]);
    }

    private static boolean hit(float mx, float my, float x, float y, float w, float h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
