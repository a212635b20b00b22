/*
 * Formats a price string as styled text with the currency sign in front.
 */
package com.ralsavex.check.base.util;

import com.ralsavex.util.device.AppUtils;

/**
 * Description : 价格转换工具类
 * 规则：
 * 1、添加央行符号，之间相隔1个空格
 * 2、价格不大于0时，显示¥---
 */

public class PriceFormatter {
    public static CharSequence formatPrice(String priceStr, int symbolSize, int amountSize) {
        if (priceStr != null) {
            // Strips any existing ¥ so the sign is not doubled: "¥12" becomes "12", then "¥ " plus
            // the formatted amount. Values the parser reads as 0 or less show "¥---".
            priceStr = priceStr.replace("¥", "");
        }
        String price = AppUtils.getNumberParser().parseInt(priceStr) <= 0 ? "¥---" : "¥ " + AppUtils.getPriceFormatter().formatPrice(priceStr);
        return AppUtils.getPriceFormatter().toSpanned(price, symbolSize, amountSize);
    }


}
