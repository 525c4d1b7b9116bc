package dev.h4rt.market;

import dev.h4rt.util.Amounts;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads DonutSMP's /ah screens: the title, and a listing's price and seller from its lore. */
public final class AhLore {
    private AhLore() {}

    private static final String SMALL = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀꜱᴛᴜᴠᴡxʏᴢ";
    /** "Price: $1.5K": the number, its decimals and the k/m/b/t unit. */
    private static final Pattern PRICE = Pattern.compile("price\\W*\\$?\\s*(\\d[\\d,]*(?:\\.(\\d+))?)\\s*([kmbt]?)");

    /** Small caps folded to plain lower case, so "ᴀᴜᴄᴛɪᴏɴ" reads "auction". */
    static String plain(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int c : s.codePoints().toArray()) {
            int i = SMALL.indexOf(c);
            b.append(i >= 0 ? (char) ('a' + i) : Character.toString(c).toLowerCase(Locale.ROOT));
        }
        return b.toString();
    }

    public static boolean isAuctionTitle(String title) {
        return plain(title).contains("auction");
    }

    /** The listing a slot shows, or null when its lore has no price. */
    public static DonutApi.Listing listing(String itemId, int count, List<String> lore) {
        Matcher m = price(lore);
        if (m == null) return null;
        String seller = "";
        for (String line : lore) {
            String p = plain(line);
            int at = p.indexOf("seller");
            if (at >= 0) seller = line.substring(Math.min(line.length(), p.indexOf(':', at) + 1)).strip();
        }
        return new DonutApi.Listing(itemId, count, Amounts.parse(m.group(1) + m.group(3)), seller);
    }

    /** How much more the real price may be than the shown, rounded one: "$1.5K" may be up to $50 more. */
    public static double roundingSlack(List<String> lore) {
        Matcher m = price(lore);
        if (m == null || m.group(3).isEmpty()) return 0;
        int decimals = m.group(2) == null ? 0 : m.group(2).length();
        return 0.5 * Math.pow(10, -decimals) * Amounts.parse("1" + m.group(3));
    }

    private static Matcher price(List<String> lore) {
        for (String line : lore) {
            Matcher m = PRICE.matcher(plain(line));
            if (m.find()) return m;
        }
        return null;
    }
}
