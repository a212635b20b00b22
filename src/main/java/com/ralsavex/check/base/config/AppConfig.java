/*
 * Global static configuration shared by the module: context, host app, API base URLs, debug flag
 * and an optional location source. init fills these in one step and wires the dialog handler into
 * ListenerRegistry, after which readers use the static fields directly. The debug flag is set
 * separately through setDebug and init does not touch it.
 */
package com.ralsavex.check.base.config;

import android.content.Context;

import com.ralsavex.check.base.callback.DialogHandler;
import com.ralsavex.check.base.callback.LocationProvider;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderDefaults;

/**
 * app信息
 */
public class AppConfig {
    public static Context sContext;
    /**
     * Defaults to CHECK until init runs; before then sContext, openApiBase and transferBase are null.
     */
    public static HostApp hostApp = HostApp.CHECK;
    public static String openApiBase;
    public static String transferBase;
    private static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static boolean debug() {
        return DEBUG;
    }

    public static Context getContext() {
        return sContext;
    }

    public static LocationProvider locationProvider;

    public static double getLng() {
        // Without a provider the coordinates read as 0.0 rather than failing.
        return locationProvider == null ? 0.0 : locationProvider.getLng();
    }

    public static double getLat() {
        return locationProvider == null ? 0.0 : locationProvider.getLat();
    }

    public static void init(Context context, HostApp app, String openApiBase, String transferBase, LocationProvider locationProvider, DialogHandler dialogHandler) {
        AppConfig.sContext = context;
        // Assigned before the host check below, so that check tests the app passed to this call.
        AppConfig.hostApp = app;
        AppConfig.openApiBase = openApiBase;
        AppConfig.transferBase = transferBase;
        AppConfig.locationProvider = locationProvider;
        ListenerRegistry.setMessageHandler(dialogHandler);
        // Only the RALSAVEX host overrides these global placeholder texts. CHECK keeps the
        // library defaults.
        if (hostApp == HostApp.RALSAVEX) {
            // These overrides are global and are not undone if init later runs with CHECK.
            PlaceHolderDefaults.fallbackEmptyText = "";
            PlaceHolderDefaults.fallbackErrorText = "刷新";
        }
    }
}
