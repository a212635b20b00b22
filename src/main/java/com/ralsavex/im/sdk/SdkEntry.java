/*
 * Sets up the SDK once and forwards foreground and background changes to the shared ClientApi
 * connection.
 */
package com.ralsavex.im.sdk;

import android.content.Context;

import com.ralsavex.im.module.interf.ClientApi;
import com.ralsavex.im.sdk.config.ImConfig;
import com.ralsavex.im.sdk.config.GlobalConfig;
import com.ralsavex.im.sdk.core.facade.SdkFacade;
import com.ralsavex.util.device.AppUtils;

public class SdkEntry {
    private static Context sAppContext;
    private static boolean sInitialized;

    /**
     * 初始化SDK
     *
     * @param ctx    全局上下文，必须传Application参数
     * @param config 配置信息
     */
    public static void init(Context ctx, ImConfig config) {
        // Later calls are ignored along with their config, so calling init again cannot change
        // settings.
        if (sInitialized) {
            return;
        }
        // A null context throws before the flag is set, so init can still be retried afterwards.
        if (ctx == null) {
            throw new IllegalArgumentException("Application is null !");
        } else {
            sInitialized = true;
            sAppContext = ctx;
            GlobalConfig.apply(config);
            SdkFacade.register();
        }
    }

    public static Context getContext() {
        // Falls back to the application context from AppUtils when init has not stored one.
        return null == sAppContext ? AppUtils.getAppProvider().getApplicationContext() : sAppContext;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * 跳到前台调用
     */
    public static void onResume() {
        ClientApi.Holder.getInstance().connect();
    }

    /**
     * 跳到后台
     */
    public static void onPause() {
        ClientApi.Holder.getInstance().enterBackground();
    }
}
