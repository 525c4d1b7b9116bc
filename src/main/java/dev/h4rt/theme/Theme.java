package dev.h4rt.theme;

/** The UI palette; every colour is ARGB. */
public record Theme(int accent, int accentHover, int accentBright, int textPrimary, int textMuted, int textDisabled,
                    int statusEnabled, int glassFill, int chromeHi, int chromeLo, int thornDeep) {
}
