/*
 * Helpers for the publish pages: duration text, a URL query flag, color parsing with a fallback,
 * and error toasts. Most helpers are independent and keep no shared state; formatDuration calls
 * padTwoDigits for each of its time fields.
 */
package com.ralsavex.modulecheckpublish.util;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.uilib.crouton.ToastStyle;

public class TimeFormatUtil {
    public static String formatDuration(long timeMilliSec) {
        // Negative input is clamped, so it prints as 00:00:00.
        if (timeMilliSec < 0) {
            timeMilliSec = 0;
        }

        long s = timeMilliSec / 1000;

        long ss = s % 60;
        long mm = (s / 60) % 60;
        long hh = (s / 60 / 60) % 24;
        // Example: 90061000 ms gives s=90061, ss=1, mm=1501%60=1, hh=25%24=1 and dd=1, which
        // prints as the day count, the day suffix and 01:01:01.
        long dd = s / 60 / 60 / 24;

        StringBuilder sb = new StringBuilder();
        // The day prefix appears only when at least one full day has passed.
        if (dd != 0) {
            sb.append(dd).append("天");
        }
        sb.append(padTwoDigits(hh)).append(":");
        sb.append(padTwoDigits(mm)).append(":");
        sb.append(padTwoDigits(ss)).append("");
        return sb.toString();
    }

    /**
     * Values from 0 to 9 get a leading zero, so 5 becomes "05"; 10 and above are returned
     * unchanged, so 100 hours stays "100".
     */
    public static String padTwoDigits(long value) {
        if (value < 10L) {
            return 0L + "" + value;
        } else {
            return value + "";
        }
    }

    /**
     * Returns true only when the query parameter noPadding is exactly "1"; an empty URL, a missing
     * parameter or any other value yields false.
     */
    public static boolean isNoPaddingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri tempUri = Uri.parse(url);
            if (tempUri != null) {
                String value = tempUri.getQueryParameter("noPadding");
                return "1".equals(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int parseColorOrDefault(String color, int defaultC) {
        if (color == null) {
            return defaultC;
        }
        // A "#" is added only when none is present, so "ff0000" becomes "#ff0000".
        if (!color.contains("#")) {
            color = "#" + color;
        }
        try {
            defaultC = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultC;
    }

    /**
     * 显示服务端错误
     *
     * @param error 错误信息实体
     */
    public static void showResponseError(ResponseErrorEntity error) {
        ListenerRegistry.showMessage(error != null && !TextUtils.isEmpty(error.getRespErrorMsg()) ? error.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT);
    }

    /**
     * Shows the request error's message, or the fixed generic text when the error is null or its
     * message is empty.
     */
    public static void showRequestError(ReqError reqError) {
        ListenerRegistry.showMessage(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT);
    }
}
