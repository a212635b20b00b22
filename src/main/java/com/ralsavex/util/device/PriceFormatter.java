/*
 * Converts price strings between cents and yuan and builds a sized span that draws the currency
 * sign at its own size. The cents-to-yuan direction works on characters only, while toRequestPrice
 * parses numbers and returns "" on any failure.
 */
package com.ralsavex.util.device;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

final class PriceFormatter implements com.ralsavex.util.interf.TextFormatter {

    PriceFormatter() {
    }

    @Override
    public Spanned toSpanned(String text, int symbolSize, int amountSize) {
        // Null or empty text gives null. "9.90" becomes "¥9.90": index 0 gets symbolSize dip and
        // indices 1 to 5 get amountSize dip; a negative size falls back to 12 or 16, while 0 is
        // kept.
        if (TextUtils.isEmpty(text)) return null;
        if (!text.startsWith("¥")){
            text = "¥" + text;
        }
        if (symbolSize < 0) {
            symbolSize = 12;
        }
        if (amountSize < 0) {
            amountSize = 16;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(symbolSize, true), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(amountSize, true), 1, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    public String centsToYuan(String cents) {
        if (isEmptyText(cents)) {
            return "";
        }
        // Inserts a point before the last two characters: "1234" gives "12.34", "50" gives "0.50",
        // "5" gives "0.05".
        int length = cents.length();
        if (length <= 2) {
            String yuan = "0.";
            if (cents.length() == 2) {
                yuan += cents;
            } else {
                yuan += "0" + cents;
            }
            return yuan;
        }
        return cents.substring(0, length - 2) + "." + cents.substring(length - 2);
    }

    @Override
    public String formatPrice(String cents) {
        if (isEmptyText(cents)) {
            return "";
        }
        // Whole amounts drop the fraction: "1200" gives "12" and "100" gives "1", while "1250"
        // goes through centsToYuan and gives "12.50".
        if ("0".equals(cents)) {
            return cents;
        }
        if (cents.endsWith("00")) {
            return cents.substring(0, cents.length() - 2);
        } else {
            return centsToYuan(cents);
        }
    }

    @Override
    public String toRequestPrice(String yuan) {
        if (isEmptyText(yuan)) {return "";}
        // split drops trailing empty strings, so "12." yields one part and gives "1200"; "12.5"
        // gives "1250", "12.05" gives "1205", and three decimals, extra points or non-digits give
        // "".
        String[] spliteYuan = yuan.split("\\.");
        long ret = 0;
        try {
            if (spliteYuan.length == 1) {
                ret = Long.parseLong(spliteYuan[0]) * 100;
                return String.valueOf(ret);
            } else if (spliteYuan.length == 2) {
                if (spliteYuan[1].length() == 2) {
                    ret = Long.parseLong(spliteYuan[0]) * 100 + Long.parseLong(spliteYuan[1]);
                } else if (spliteYuan[1].length() == 1) {
                    ret = Long.parseLong(spliteYuan[0]) * 100 + Long.parseLong(spliteYuan[1] + "0");
                } else if (spliteYuan[1].length() == 0) {
                    ret = Long.parseLong(spliteYuan[0]) * 100;
                } else {
                    return "";
                }

                return String.valueOf(ret);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isEmptyText(String text) {
        return text == null || "".equals(text);
    }
}
