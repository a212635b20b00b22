package com.ralsavex.uilib.window;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window flags for dialogs.
 */
public final class WindowHelper {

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
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
