package dev.h4rt.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AmountsTest {
    @Test
    void parsesSuffixesAndCommas() {
        assertEquals(5_000_000, Amounts.parse("5m"));
        assertEquals(1200, Amounts.parse("1,200"));
        assertEquals(2500, Amounts.parse(" $2.5K "));
        assertEquals(3e9, Amounts.parse("3 b"));
        assertEquals(0, Amounts.parse("0"));
        assertTrue(Double.isNaN(Amounts.parse("lots")));
        assertTrue(Double.isNaN(Amounts.parse("")));
        assertTrue(Double.isNaN(Amounts.parse("m")));
        assertTrue(Double.isNaN(Amounts.parse(null)));
    }

    @Test
    void showsCommasAndShortForm() {
        assertEquals("1,200", Amounts.comma(1200));
        assertEquals("-3,000,000", Amounts.comma(-3_000_000L));
        assertEquals("950", Amounts.shortForm(950));
        assertEquals("12.5", Amounts.shortForm(12.5));
        assertEquals("2.5k", Amounts.shortForm(2500));
        assertEquals("1.23m", Amounts.shortForm(1_234_567));
        assertEquals("1m", Amounts.shortForm(999_999));
        assertEquals("-4b", Amounts.shortForm(-4e9));
        assertEquals("$1.23m", Money.format(1_234_567));
        assertEquals("$0", Money.format(0));
    }
}
