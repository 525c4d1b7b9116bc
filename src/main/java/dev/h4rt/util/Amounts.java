/*
 * Converts between typed money text and numbers. parse reads shorthand with optional commas, a
 * dollar sign and one k, m, b or t suffix. comma and shortForm format numbers for display.
 */
package dev.h4rt.util;

import java.util.Locale;

/** Money amounts as typed and shown: "5m", "1,200", "2.5k". */
public final class Amounts {
    private Amounts() { }

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    /** "5m" -> 5,000,000, "1,200" -> 1200, "$2.5k" -> 2500 (k/m/b/t); NaN when not a number. */
    public static double parse(String text) {
        if (text == null) return Double.NaN;
        String s = text.strip().toLowerCase(Locale.ROOT).replace(",", "").replace("$", "");
        // The last character picks the power of 1000: 'k' gives 1 and 't' gives 4, while any other
        // character gives -1 + 1 = 0.
        int power = s.isEmpty() ? 0 : "kmbt".indexOf(s.charAt(s.length() - 1)) + 1;
        if (power > 0) s = s.substring(0, s.length() - 1).strip();
        try {
            // Example: "2.5k" leaves "2.5" with power 1, giving 2500. An empty or non-numeric
            // remainder throws, which becomes NaN.
            return Double.parseDouble(s) * Math.pow(1000, power);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** 1200 -> "1,200". */
    public static String comma(long n) {
        return String.format(Locale.ROOT, "%,d", n);
    }

    /** 950 -> "950", 2500 -> "2.5k", 1234567 -> "1.23m": at most two decimals. */
    public static String shortForm(double v) {
        int i = 0;
        double a = Math.abs(v);
        // Moves up a unit once the rounded value would read 1000.
        while (i < SUFFIX.length - 1 && Math.round(a * 100) / 100.0 >= 1000) {
            // Example: 999.996 rounds to 1000.00, so it is divided down to 0.999996 and shown as
            // "1k" rather than "1000".
            a /= 1000;
            i++;
        }
        // Strips trailing zeros and a bare point: "2.50" becomes "2.5" and "3.00" becomes "3".
        String num = String.format(Locale.ROOT, "%.2f", a).replaceAll("\\.?0+$", "");
        return (v < 0 ? "-" : "") + num + SUFFIX[i];
    }
}
