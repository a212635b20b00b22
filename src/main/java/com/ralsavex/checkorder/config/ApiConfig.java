/*
 * Keeps the order module's shared static settings: host variant, base and web URLs, an application
 * context and the host callback listener. init sets all five at once and must run before any
 * request builds its URL from baseUrl.
 */
package com.ralsavex.checkorder.config;

import android.content.Context;

import com.ralsavex.checkorder.api.CheckOrderListener;

/**
 * 描述:业务配置
 */
public class ApiConfig {
    public static HostApp hostApp = HostApp.CHECK;
    public static String baseUrl;
    public static String webUrl;
    private static Context sContext;
    private static boolean DEBUG = false;
    public static boolean debug() {
        return DEBUG;
    }

    public static void init(Context context, HostApp app, String inBase, String webUrl, CheckOrderListener listener) {
        sContext = context;
        hostApp = app;
        baseUrl = inBase;
        ApiConfig.webUrl = webUrl;
        checkOrderListener = listener;
    }

    public static Context getContext() {
        return sContext;
    }

    public static CheckOrderListener checkOrderListener;

}
