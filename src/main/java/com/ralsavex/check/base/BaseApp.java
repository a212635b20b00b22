/*
 * Sets up the app in every process: logging, the cache factory and the API router first, then
 * subclass hooks that differ for the main process and for other processes. Only the main process
 * registers activity lifecycle callbacks. These keep a list of created BaseActivity instances and
 * track the one currently visible, which drives the foreground and background events. The process
 * name is resolved once, from the activity manager or else from procfs, and cached. The
 * main-process check uses it, including in the memory callbacks, which reach the image manager
 * only in the main process.
 */
package com.ralsavex.check.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dortefen.ralsavex.lib.log.interceptor.LogInterceptor;
import com.dortefen.ralsavex.lib.log.trace.TraceInterceptor;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.dortefen.ralsavex.lib.log.core.LoggerConfig;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.preview.PreviewHelper;
import com.ralsavex.check.base.cache.CacheFactory;
import com.ralsavex.router.api.ApiRouter;
import com.ralsavex.uilib.image.ImageManager;

import java.io.FileInputStream;
import java.util.List;
import java.util.Vector;

public abstract class BaseApp extends Application {

    /**
     * Assigned at the start of onCreate, so get() returns null for any caller that runs before the
     * application's onCreate.
     */
    private static BaseApp sInstance;

    /**
     * Becomes true when the first BaseActivity starts and is never set back to false in this
     * class.
     */
    private boolean sAppLaunched = false;

    /**
     * Read in onCreate to configure the logger, so setDebug has to be called before onCreate for
     * the logger to see it; a later call changes only what debug() returns.
     */
    private static boolean DEBUG;

    /**
     * Cache for processName(); only null triggers a lookup, so an empty result is cached as well.
     */
    private String sProcessName = null;

    /**
     * Holds each BaseActivity from onActivityCreated until onActivityDestroyed; it is filled only
     * in the main process, because only there are the callbacks registered.
     */
    private Vector<BaseActivity> mActivityRecord = new Vector<>();

    /**
     * The BaseActivity most recently started, cleared only when that same activity stops; non-null
     * means the app is in the foreground.
     */
    private Activity mCurrentVisiableActivity = null;

    public static BaseApp get() {
        return sInstance;
    }

    public static boolean debug() {
        return DEBUG;
    }

    protected void setDebug(boolean isDebug) {
        DEBUG = isDebug;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        printTimestamp("onCreate start");
        // In debug both thresholds are Integer.MIN_VALUE and the trace and log interceptors are
        // added; otherwise the level is 20, doLevel is Integer.MAX_VALUE and addInterceptor
        // receives null twice.
        Logger.init(new LoggerConfig.LoggerConfigBuilder().setDebug(DEBUG)
                .setLevel(DEBUG ? Integer.MIN_VALUE : 20)
                .doLevel(DEBUG ? Integer.MIN_VALUE : Integer.MAX_VALUE)
                .addInterceptor(DEBUG ? new TraceInterceptor() : null)
                .addInterceptor(DEBUG ? new LogInterceptor() : null)
                .build());

        // Cache and router are set up in every process before onAllProcessCreate, so every
        // subclass hook can use them.
        CacheFactory.init(this);
        ApiRouter.getInstance().init(this);
        onAllProcessCreate();

        if (isInMainProcess()) {
            PreviewHelper.registerMediaClassProvider();
            // Lifecycle tracking runs only in the main process, so in other processes isForeground
            // stays false and isAppLaunched stays false.
            registerActivityLifecycleCallback();
            onMainProcessCreate();
        } else {
            onOtherProcessCreate();
        }

        printTimestamp("onCreate end");
    }

    public abstract void onAllProcessCreate();

    public abstract void onMainProcessCreate();

    public abstract void onOtherProcessCreate();

    private boolean isInMainProcess(){
        String processName = processName();
        // A null or empty name becomes "", which never equals a package name, so a process whose
        // name cannot be resolved counts as a secondary process.
        if (processName == null || processName.length() == 0) {
            processName = "";
        }
        return getPackageName().equals(processName);
    }

    public String processName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        sProcessName = getCurrentProcessName();
        return sProcessName;
    }

    /**
     * register activity Lifecycle callback
     */
    private void registerActivityLifecycleCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only BaseActivity subclasses are tracked; other activities change neither the
                // list nor the foreground state.
                if (activity instanceof BaseActivity) {
                    mActivityRecord.add((BaseActivity) activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: A starts, current is null, so onForeground fires and current becomes A.
                // B starts and replaces it with no event. A stops but is not current, so nothing
                // happens. B stops, current becomes null and onBackground fires.
                if (activity instanceof BaseActivity)
                    onLaunchStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof BaseActivity)
                    onLaunchStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    mActivityRecord.remove(activity);
                }
            }
        });
    }

    public void onLaunchStart(Activity activity) {
        // onForeground fires only on the change from no visible activity to one.
        if (mCurrentVisiableActivity == null) {
            onForeground();
        }
        sAppLaunched = true;
        mCurrentVisiableActivity = activity;
    }

    public void onLaunchStop(Activity activity) {
        if (mCurrentVisiableActivity == activity) {
            mCurrentVisiableActivity = null;
        }
        // Runs after the clear, so onBackground fires whenever no tracked activity remains current
        // at this point.
        if (mCurrentVisiableActivity == null) {
            onBackground();
        }
    }

    public boolean isAppLaunched() {
        return sAppLaunched;
    }

    public boolean isForeground() {
        // True from a BaseActivity start until that same activity stops, provided no later start
        // has replaced it.
        return mCurrentVisiableActivity != null ? true : false;
    }

    public Activity getCurrentVisiableActivity() {
        return mCurrentVisiableActivity;
    }

    public void onForeground() {
        Logger.logDebug("onForeground");
    }

    public void onBackground() {
        Logger.logDebug("onBackground");
    }

    private void printTimestamp(String message) {
        // Logs only in debug; the thread and elapsedRealtime in the start and end stamps give the
        // duration of onCreate.
        if (debug()) {
            Log.w("application init", Thread.currentThread() + " app " + message + " "
                    + SystemClock.elapsedRealtime());

        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // In other processes the low-memory and trim events reach only the framework's super call,
        // not the image manager.
        if (isInMainProcess()) {
            Log.w("onLowMemory", "-------------onLowMemory--------------");
            ImageManager.getInstance().onLowMemory();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isInMainProcess()) {
            Log.w("onTrimMemory", "-------------onTrimMemory: level = " + level + " --------------");
            ImageManager.getInstance().onTrimMemory(level);
        }
    }

    /**
     * Looks for this pid among the running app processes, then falls back to /proc/<pid>/cmdline,
     * and returns "" if both fail.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        // A non-positive pid returns "" at once, which makes isInMainProcess false.
        if (pid <= 0) {
            return "";
        }
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo target = null;
        // Any exception here, including one from a null manager or a null list, is logged and
        // leads to the procfs fallback.
        try {
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo item : list) {
                if (item.pid == pid) {
                    target = item;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("ZZApplication", "getCurrentProcessName exception: " + e);
        }
        if (target != null) {
            return target.processName;
        }
        // Fall back to reading the process name from procfs
        byte[] buffer = new byte[128];
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            // Reads at most 128 bytes, so a longer name is cut at 128 bytes when no terminating
            // byte appears first.
            int len = in.read(buffer);
            if (len > 0) {
                int end = len;
                // The name ends at the first byte that is zero or negative; for example, "com.app"
                // followed by a zero byte gives end = 7 and returns "com.app".
                for (int i = 0; i < len; i++) {
                    if (buffer[i] > 128 || buffer[i] <= 0) {
                        end = i;
                        break;
                    }
                }
                return new String(buffer, 0, end);
            }

        } catch (Exception e) {
            // A read failure falls through to the final return "".
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }
}
