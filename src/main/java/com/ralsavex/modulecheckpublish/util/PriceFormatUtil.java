/*
 * Formats price strings for display, first removing any yuan sign and then adding exactly one in
 * front of the formatted amount.
 */
package com.ralsavex.modulecheckpublish.util;

import com.ralsavex.util.device.AppUtils;

public class PriceFormatUtil {
    public static String formatPrice(String value) {
        if (value != null) {
            value = value.replace("¥", "");
        }
        // Passes -1 as the second argument, so the dashes appear whenever the parse yields a
        // negative value; zero passes the check and is formatted as a price.
        return AppUtils.getNumberParser().parseInt(value, -1) < 0 ? "¥---" : "¥" + AppUtils.getPriceFormatter().formatPrice(value);
    }

    public static CharSequence formatPriceSpan(String value, int symbolSize, int amountSize) {
        if (value != null) {
            value = value.replace("¥", "");
        }
        // Stricter than formatPrice: zero also shows dashes, and a space follows the sign; the
        // result is then styled with the two sizes.
        value = AppUtils.getNumberParser().parseInt(value) <= 0 ? "¥---" : "¥ " + AppUtils.getPriceFormatter().formatPrice(value);
        return AppUtils.getPriceFormatter().toSpanned(value, symbolSize, amountSize);
    }
}
