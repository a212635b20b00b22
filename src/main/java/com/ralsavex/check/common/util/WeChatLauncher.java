/*
 * Opens the WeChat app through the shared WxApiHolder API. If the installed version reports too
 * low a support level, a toast warns first but the app is still opened. If WeChat is missing, a
 * failure toast is shown; caller code 1 asks the user to install it for real-name verification.
 */
package com.ralsavex.check.common.util;

import android.widget.Toast;

import com.ralsavex.check.support.share.internal.WxApiHolder;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;

public class WeChatLauncher {
    public static void openWeChatApp(int from) {
        if (isWXAppInstalled()) {
            if (!isWXAppSupportAPI()) {
                Toast.makeText(AppUtil.getContext(), "微信版本比较低，建议升级微信", Toast.LENGTH_SHORT).show();
            }
            WxApiHolder.getWxApi().openWXApp();
        } else {
            String msg;
            // Only code 1 has its own text; every other code gets the generic message.
            switch (from) {
                case 1:
                    msg = "微信未安装，请下载安装微信后实名认证";
                    break;
                default:
                    msg = "微信未安装";
                    break;
            }
            ToastMaker.make(msg, ToastStyle.FAILURE).show();
        }
    }

    public static boolean isWXAppInstalled() {
        return WxApiHolder.getWxApi().isWXAppInstalled();
    }

    public static boolean isWXAppSupportAPI() {
        // Compares the support level reported by the installed app with a fixed minimum.
        return WxApiHolder.getWxApi().getWXAppSupportAPI() >= 620756993;
    }

}
