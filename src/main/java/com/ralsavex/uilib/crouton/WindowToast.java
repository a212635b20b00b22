/*
 * Shows a view as a toast-like window added straight through a WindowManager, then removes it
 * after a set delay. The constructor prepares wrap-content, non-focusable, non-touchable layout
 * params with the system toast animation. The fluent setters override the window manager,
 * duration, position and view, and show adds the view and posts cancel on the handler. cancel
 * removes the view and nulls every field, so an instance is good for one show only.
 */
package com.ralsavex.uilib.crouton;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.util.device.AppUtils;

/**
 * Describe: 基于WindowManager的Toast
 */
public class WindowToast {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Used when duration is never called.
     */
    private int mDuration = 2000;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private View mView;
    private Handler mHandler;

    public WindowToast(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
        // The no-argument Handler binds to the constructing thread's looper, so a WindowToast must
        // be built on a thread that has one, such as the main thread.
        mHandler = new Handler();
    }

    /**
     * Lets a caller target another window, for example a dialog's, instead of the context's.
     */
    public WindowToast windowManager(WindowManager windowManager) {
        mWindowManager = windowManager;
        return this;
    }

    public WindowToast duration(int duration) {
        mDuration = duration;
        return this;
    }

    public WindowToast position(int gravity, int xOffset, int yOffset) {
        layoutParams.gravity = gravity;
        layoutParams.x = xOffset;
        layoutParams.y = yOffset;
        return this;
    }

    public WindowToast view(View view) {
        mView = view;
        return this;
    }

    public void show() {
        if (mView == null || mWindowManager == null || mHandler == null) {
            return;
        }

        // addView throws for a view that already has a parent, so any earlier attachment is
        // removed first.
        if (mView.getParent() != null) {
            removeFromWindow();
            Logger.log(TAG, "toast removeView");
        }

        try {
            // A failed add is only logged; cancel is still scheduled and its removeView failure is
            // caught too.
            mWindowManager.addView(mView, layoutParams);
        } catch (Exception e) {
            AppUtils.getLogger().error(TAG, e);
        }

        // With the default 2000 ms, the window is removed two seconds after show.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, mDuration);
    }

    /**
     * After this, show returns at its null check, so the instance cannot be reused.
     */
    public void cancel() {
        removeFromWindow();
        layoutParams = null;
        mWindowManager = null;
        mView = null;
        mHandler = null;
    }

    private void removeFromWindow() {
        // Guards a second cancel, which finds the manager already cleared.
        if (mWindowManager == null) {
            return;
        }
        try {
            mWindowManager.removeView(mView);
        } catch (Exception e) {
            AppUtils.getLogger().error(TAG, e);
        }
    }
}
