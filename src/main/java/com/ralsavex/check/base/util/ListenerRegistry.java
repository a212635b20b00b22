/*
 * Collects static helpers for window styling, clipboard, vibration, colour parsing and user
 * messages. Messages go through one static DialogHandler that the app must register via
 * setMessageHandler before showMessage has any effect. showResponseError and showRequestError both
 * go through showMessage, using a fallback text when the error carries no message. The other
 * helpers reach the system through the context from AppUtils.
 */
package com.ralsavex.check.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.check.base.callback.DialogHandler;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.util.device.AppUtils;

/**
 * Description : ZZListenerRegistry
 */
public abstract class ListenerRegistry {


    /**
     * Shared by all callers; until it is set, every message is dropped silently.
     */
    private static DialogHandler messageHandler;

    public static void setMessageHandler(DialogHandler messageHandler) {
        ListenerRegistry.messageHandler = messageHandler;
    }

    /**
     * 状态栏透明
     *
     * @param window window of activity
     */
    public static void setStatusBarTransparent(Window window) {
        if (window == null) {
            return;
        }
        // From Lollipop on, the translucent flag is cleared, the layout extends under the status
        // bar and the window draws the bar itself. M and later get a fully transparent bar, while
        // 21 to 22 get a black tint of alpha 50. KitKat only gets the translucent flag, and
        // earlier versions are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setStatusBarColor(Color.argb(50, 0, 0, 0));
            }
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 带状态栏高度的padding
     *
     * @param view
     */
    public static void addStatusBarPadding(View view) {
        if (view != null) {
            int statusHeight = AppUtils.getDeviceInfo().getStatusBarHeight();
            // Adds the status bar height to the existing top padding, so calling it twice on the
            // same view adds it twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusHeight, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * 复制文字到粘贴板上
     *
     * @param data 需复制的文字
     */
    public static void copyToClipboard(final String data) {
        ClipboardManager cmb = (ClipboardManager) AppUtils.getAppProvider().getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // A null string is copied as empty text.
        ClipData clipData = ClipData.newPlainText(null, safeString(data));

        cmb.setPrimaryClip(clipData);
    }

    /**
     * 显示Toast弹框
     *
     * @param data      toast内容
     * @param template  toast样式
     */
    public static void showMessage(String data, ToastStyle template) {
        if (messageHandler!=null) {
            messageHandler.onDialogShow(data,template);
        }
    }

    /**
     * 转换color,若包含#则直接使用，否则添加#使用
     *
     * @param input        参考String
     * @param defaultColor 默认颜色
     * @return color
     */
    public static int parseColorWithHash(String input, int defaultColor) {
        if (input == null) {
            return defaultColor;
        }
        // A missing hash is prepended, so "ff0000" becomes "#ff0000". A hash elsewhere in the text
        // is kept as is, and any parse failure returns defaultColor.
        if (!input.contains("#")) {
            input = "#" + input;
        }
        try {
            return Color.parseColor(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultColor;
    }

    /**
     * string正常化
     *
     * @param input：输入String
     * @return string
     */
    public static String safeString(String input) {
        return input == null ? "" : input;
    }

    /**
     * 弹框显示服务端错误
     *
     * @param entity {@see 返回参考实体}
     */
    public static void showResponseError(ResponseErrorEntity entity){
        // Uses the server's error message when there is one, otherwise a generic retry text.
        showMessage(entity!=null && !TextUtils.isEmpty(entity.getRespErrorMsg())?entity.getRespErrorMsg():"服务端错误，请稍后重试", ToastStyle.ALERT);
    }

    /**
     * 弹框显示请求错误
     * @param error {@see 错误参考实体}
     */
    public static void showRequestError(ReqError error){
        showMessage(error!=null && !TextUtils.isEmpty(error.getMessage())?error.getMessage():"服务端错误，请稍后重试", ToastStyle.ALERT);
    }

    public static void vibrate(long milliseconds) {
        // Vibrator.vibrate needs the VIBRATE permission in the manifest.
        Vibrator vibrator = (Vibrator) AppUtils.getAppProvider().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

}
