/*
 * Puts a dollar sign before Amounts.shortForm, so negative amounts read "$-5k".
 */
package dev.h4rt.util;

/** Prices as shown in tooltips and toasts. */
public final class Money {
    private Money() { }

    /** 1234567 -> "$1.23m". */
    public static String format(double amount) {
        return "$" + Amounts.shortForm(amount);
    }
}
