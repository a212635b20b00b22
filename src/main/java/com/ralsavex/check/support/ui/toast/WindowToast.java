/*
 * Shows a view as its own window through WindowManager and removes it after mDuration milliseconds
 * using a Handler. Cancel then drops every reference, so an instance displays only once and a
 * later show returns at its null check. Setters return this so callers can chain them before show.
 */
package com.ralsavex.check.support.ui.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.util.device.AppUtils;

public class WindowToast {
    private int mDuration = 2000;
    private View mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private String TAG = getClass().getSimpleName();
    private Handler mHandler;

    public WindowToast(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        // The type and flags make the window an attached dialog that takes no focus, lets touches
        // pass through and keeps the screen on while shown.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
        // The no-argument Handler binds to the constructing thread's looper, so the scheduled
        // removal runs on that thread; construct on a thread with a Looper.
        mHandler = new Handler();
    }

    public WindowToast setWindowManager(WindowManager windowManager) {
        this.mWindowManager = windowManager;
        return this;
    }

    public WindowToast setDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public WindowToast setPosition(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = x;
        layoutParams.y = y;
        return this;
    }

    public WindowToast setView(View view) {
        this.mView = view;
        return this;
    }

    public void show() {
        if (mView == null || mWindowManager == null || mHandler == null) {
            return;
        }
        // A view still attached to a window cannot be added again, so it is removed first; an
        // addView failure is logged and the removal is still scheduled.
        if (mView.getParent() != null) {
            removeViewFromWindow();
            Logger.log(TAG, "toast removeView");
        }
        try {
            mWindowManager.addView(mView, layoutParams);
        } catch (Exception e) {
            AppUtils.getLogger().error(TAG, e);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        }, mDuration);
    }

    public void cancel() {
        // Removal runs before the fields are cleared; a second cancel returns early in
        // removeViewFromWindow because mWindowManager is already null.
        removeViewFromWindow();
        layoutParams = null;
        mWindowManager = null;
        mView = null;
        mHandler = null;
    }

    private void removeViewFromWindow(){
        if (mWindowManager == null) return;
        try {
            mWindowManager.removeView(mView);
        } catch (Exception e) {
            AppUtils.getLogger().error(TAG, e);
        }
    }

}
