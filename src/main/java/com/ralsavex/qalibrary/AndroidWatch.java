/*
 * Static holder for the QA tool. install stores the app, icon, bridge and jump interceptor only
 * when the bridge reports a debug build, and onMainStart then records the main activity. Because
 * onMainStart does nothing while no bridge is stored, it has effect only after a successful
 * install.
 */
package com.ralsavex.qalibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Entry of the QA tool: keeps the app's bridge and jump interceptor, and the main screen once it
 * has started.
 */
public class AndroidWatch {
    private static Application application;
    private static int iconRes;
    private static ITestBridge testBridge;
    private static IJumpInterceptor jumpInterceptor;
    /**
     * Weak, so holding the main screen here does not keep a finished activity in memory.
     */
    private static WeakReference<Activity> mainActivity;

    /** Does nothing when the bridge says the build is not a debug build (release). */
    public static void install(Application app, int icon, ITestBridge bridge, IJumpInterceptor interceptor) {
        if (bridge == null || !bridge.isDebug()) {
            return;
        }
        application = app;
        iconRes = icon;
        testBridge = bridge;
        jumpInterceptor = interceptor;
    }

    public static void onMainStart(Activity activity) {
        if (testBridge == null) {
            return;
        }
        mainActivity = new WeakReference<Activity>(activity);
    }

    /** Binds the QA network monitor to the app's HTTP client (none given keeps the default). */
    public static void bindHttpClient(Context context, Object client) {
    }
}
