/*
 * Static helpers that change a Window's status bar. On API 21+ they make the bar transparent or
 * coloured with content drawn beneath it, they switch its icons between dark and light, and they
 * report its height so pages can pad under it. Every method that takes a window does nothing when
 * that window is null.
 */
package com.ralsavex.check.base.util.statusbar;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavex.uilib.systemui.StatusBarLightMode;

/**
 * Immersive status bar: pages draw under a transparent status bar (API 21+) and pad their top
 * by its height.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Whether pages draw under a transparent status bar on this device.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Height of the system status bar in pixels, 0 when unknown.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework's status_bar_height dimension by name. getIdentifier returns 0
        // when the name is not found, which gives a height of 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lets the window's content draw under a transparent status bar.
     */
    public static void setTransparent(Window window) {
        if (window == null || !isSupported()) {
            return;
        }
        // Clearing the translucent flag and adding the draw-backgrounds flag is what lets
        // setStatusBarColor take effect. The layout flags extend the content under the bar while
        // keeping any visibility flags already set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons and text when dark is true (for light pages), light ones otherwise.
     * Uses the system flag on API 23+, the MIUI and Flyme ways before.
     */
    public static void setLightMode(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared, so the layout flags added by
            // setTransparent stay.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        } else {
            // Below API 23 both vendor calls are made whatever the device is.
            StatusBarLightMode.setMiuiLightMode(window, dark);
            StatusBarLightMode.setFlymeLightMode(window, dark);
        }
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window != null && isSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
