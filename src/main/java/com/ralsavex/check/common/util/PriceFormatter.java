/*
 * Formats price strings with a leading "¥" as plain text or as a span with separate sizes for
 * symbol and amount. Any "¥" already in the input is removed first, so it is never doubled.
 * Unparseable prices show "¥---". A vararg helper joins text pieces into one
 * SpannableStringBuilder.
 */
package com.ralsavex.check.common.util;

import android.text.SpannableStringBuilder;

import com.ralsavex.util.device.AppUtils;

public class PriceFormatter {

    public static String formatPrice(String price){
        if (price != null){
            price = price.replace("¥","");
        }
        // A parse result below zero, using -1 as the fallback, gives "¥---". For example, "¥12"
        // becomes "12" and then "¥" plus the formatted amount, so zero is still shown as a price.
        price = (AppUtils.getNumberParser().parseInt(price, -1) < 0) ? "¥---" : "¥" + AppUtils.getPriceFormatter().formatPrice(price);
        return price;
    }

    public static CharSequence formatPriceSpan(String price,int symbolSize,int amountSize){
        if (price != null){
            price = price.replace("¥","");
        }

        // Unlike formatPrice, zero also gives "¥---" here, and a space follows the symbol before
        // the text is split into symbol and amount sizes.
        price = (AppUtils.getNumberParser().parseInt(price) <= 0) ? "¥---" : "¥ " + AppUtils.getPriceFormatter().formatPrice(price);
        return AppUtils.getPriceFormatter().toSpanned(price, symbolSize, amountSize);
    }


    /**
     * Returns null for a null array; null elements are skipped, and an empty array gives an empty
     * builder.
     */
    public static CharSequence concat(CharSequence... defTextArr) {
        if (defTextArr == null) {
            return null;
        }
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (CharSequence charSequence : defTextArr) {
            if(charSequence != null){
                result.append(charSequence);
            }
        }
        return result;
    }


}
