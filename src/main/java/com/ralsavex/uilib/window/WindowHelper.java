/*
 * Static helpers for a Window or an Activity. setStatusBarColor and resetStatusBar work as a pair:
 * the first set for an activity records its current colour, later sets keep that first record, and
 * reset restores the colour and forgets it.
 */
package com.ralsavex.uilib.window;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.check.base.util.statusbar.StatusBarUtil;

import java.util.WeakHashMap;

/**
 * Window flags for dialogs, and a temporary status bar colour for full-screen viewers.
 */
public final class WindowHelper {

    /**
     * Weak keys let a finished activity whose colour was never reset be collected.
     */
    private static final WeakHashMap<Activity, Integer> savedStatusBarColors = new WeakHashMap<>();

    private WindowHelper() {
    }

    public static void setFullscreen(Window window, boolean fullscreen) {
        if (window == null) {
            return;
        }
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Display cutouts can be drawn into from API 28.
     */
    public static boolean isCutoutSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Lets the window draw into the display cutout on short edges.
     */
    public static void applyCutout(Window window) {
        if (window == null || !isCutoutSupported()) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edges mode lets content extend into a cutout on the short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }

    /**
     * Colours the activity's status bar (keeping its former colour for resetStatusBar), with dark
     * icons when darkIcons.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        if (activity == null || !StatusBarUtil.isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        // Only the first colour is recorded, so repeated calls never overwrite the original with a
        // temporary colour.
        if (!savedStatusBarColors.containsKey(activity)) {
            savedStatusBarColors.put(activity, window.getStatusBarColor());
        }
        StatusBarUtil.setStatusBarColor(window, color);
        StatusBarUtil.setLightMode(window, darkIcons);
    }

    /**
     * Gives the status bar back the colour it had before setStatusBarColor, with dark icons.
     */
    public static void resetStatusBar(Activity activity) {
        if (activity == null || !StatusBarUtil.isSupported()) {
            return;
        }
        // remove both fetches and forgets the record. Without an earlier setStatusBarColor there
        // is nothing to restore, but the icons are still set.
        Integer color = savedStatusBarColors.remove(activity);
        if (color != null) {
            StatusBarUtil.setStatusBarColor(activity.getWindow(), color);
        }
        // Icons always go back to dark here, whatever they were before setStatusBarColor.
        StatusBarUtil.setLightMode(activity.getWindow(), true);
    }
}
