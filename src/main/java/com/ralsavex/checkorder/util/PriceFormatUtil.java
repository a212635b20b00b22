/*
 * Builds price display text with a ¥ prefix, falling back to the placeholder "¥---" when the price
 * cannot be read.
 */
package com.ralsavex.checkorder.util;

import android.text.SpannableStringBuilder;

import com.ralsavex.util.device.AppUtils;

/**
 * 价格格式化
 */
public class PriceFormatUtil {

    /**
     * @param price 价格
     * @return 格式化的价格
     */
    public static String formatPrice(String price) {
        // 去¥
        if (price != null) {
            price = price.replace("¥", "");
        }
        // A parse failure falls back to -1, so unparsable and negative prices both get the
        // placeholder while zero passes; "¥821" is stripped to "821" and then formatted.
        int intPrice = AppUtils.getNumberParser().parseInt(price, -1);
        if (intPrice < 0) {
            return "¥" + "---";
        }
        String format = AppUtils.getPriceFormatter().formatPrice(price);
        return "¥" + format;
    }

    public static CharSequence formatPriceSpan(String priceStr, int symbolSize, int amountSize) {
        if (priceStr != null) {
            priceStr = priceStr.replace("¥", "");
        }
        int price = AppUtils.getNumberParser().parseInt(priceStr);
        String priceText;
        // Unlike formatPrice, zero also gets the placeholder here; a valid price gets a space
        // after the symbol before toSpanned sizes the two parts.
        if (price <= 0) {
            priceText = "¥" + "---";
        } else {
            priceText = "¥" + " " + AppUtils.getPriceFormatter().formatPrice(priceStr);
        }
        return AppUtils.getPriceFormatter().toSpanned(priceText, symbolSize, amountSize);
    }

    public static CharSequence concat(CharSequence... cs) {
        // A null array returns null; otherwise the pieces are joined in order and keep their
        // spans.
        if (cs == null) {
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CharSequence s : cs) {
            builder.append(s);
        }
        return builder;
    }
}
