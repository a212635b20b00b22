/*
 * Static UI helpers: status bar transparency and padding, clipboard copy, toasts routed through
 * ApiConfig's listener, color parsing with a fallback and a noPadding query check. None of them
 * keeps state of its own.
 */
package com.ralsavex.checkorder.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

/**
 * util
 */

public class StatusBarUtil {

    public static void makeStatusBarTransparent(final Window window) {
        if (window == null) {
            return;
        }
        // From API 21 content is laid out behind the status bar (fullscreen plus stable layout),
        // and system bar background drawing is switched on, which setStatusBarColor needs before
        // it has any effect.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // API 23 and up get a fully clear bar, while 21 and 22 get black at alpha 50 of 255.
            // On 19 and 20 only the translucent flag is set, and below 19 nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(Color.argb(50, 0, 0, 0));
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 给控件添加状态栏高度位移
     *
     * @param v view
     */
    public static void addStatusBarPadding(View v) {
        if (v == null) {
            return;
        }
        // Adds to the existing top padding, so calling this twice on one view shifts it down by
        // two status bar heights.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + AppUtils.getDeviceInfo().getStatusBarHeight(), v.getPaddingRight(), v.getPaddingBottom());
    }

    public static void copyToClipboard(final String content) {
        ClipboardManager manager = (ClipboardManager) AppUtils.getAppProvider().
                getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A null content is copied as an empty string, and the clip has no label.
        manager.setPrimaryClip(ClipData.newPlainText(null, nullToEmpty(content)));
    }

    public static void showToast(final String msg, final ToastStyle style) {
        // Does nothing until a checkOrderListener is set.
        if (ApiConfig.checkOrderListener != null) {
            ApiConfig.checkOrderListener.showToast(msg, style);
        }
    }

    /**
     * String to color
     *
     * @param colorString          color string
     * @param defaultColor default color
     * @return color int value
     */
    public static int parseColorOrDefault(final String colorString, final int defaultColor) {
        if (colorString == null) {
            return defaultColor;
        }

        // Because color starts at the default, a failed parse returns defaultColor.
        int color = defaultColor;
        try {
            // A value without "#" gets one prefixed, so "FF0000" becomes "#FF0000"; an empty
            // string turns into "#" and falls back to the default.
            if (!colorString.contains("#")) {
                color = Color.parseColor("#" + colorString);
            } else {
                color = Color.parseColor(colorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    public static boolean hasNoPaddingParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            // Only the exact value "1" counts. Uri.getQueryParameter throws on non-hierarchical
            // URIs such as "mailto:", and the catch turns that into false.
            if (uri != null && "1".equals(uri.getQueryParameter("noPadding"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String nullToEmpty(final String str) {
        return str == null ? "" : str;
    }

}
