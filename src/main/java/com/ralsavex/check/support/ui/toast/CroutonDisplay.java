/*
 * Turns a text and a numeric businessId into a centered toast layout, then shows it on the main
 * thread: as a system Toast when notifications are enabled, otherwise as a WindowToast on the top
 * activity. Calls run in order: makeWithDuration builds the view and sets the duration, then show
 * or showDelayed posts showRunnable, which calls showToast and, on the Toast path, createToast.
 * The handler and the weak reference to the last created Toast are static, so each show cancels
 * the toast that any earlier instance created.
 */
package com.ralsavex.check.support.ui.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsavex.check.support.R;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;

/**
 * 展示Toast
 */
public class CroutonDisplay {


    /**
     * Bound to the main looper, so showToast runs on the UI thread whatever thread calls show.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 上一次创建的Toast实例
     */
    private static WeakReference<Toast> toastRef;

    int mDuration = 3000;
    /**
     * The wrapper built by makeWithDuration; it stays null when the context was null, and then
     * showToast returns without showing anything.
     */
    View view;
    ToastHolder toastHolder;

    /**
     * 显示Toast的runnable
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showToast();
        }
    };


    public CroutonDisplay(Context context) {

    }

    public static CroutonDisplay make(Context context, CharSequence text, int businessId) {
        return makeWithDuration(context, text, 3000, businessId);
    }

    /**
     * businessId: 1成功 2失败 3提示 4无图标 5网络失败 6蜜蜂
     */
    public static CroutonDisplay makeWithDuration(Context context, CharSequence text, int mDuration, int businessId) {
        // With a null context the returned instance has no view, so a later show posts work that
        // stops at the null-view checks.
        CroutonDisplay croutonDisplay = new CroutonDisplay(context);
        if (context == null) {
            return croutonDisplay;
        }
        LinearLayout parent = new LinearLayout(context);
        parent.setGravity(Gravity.CENTER);
        View layout;
        // Example: businessId 4 inflates the icon-less layout and sets no image; 6 inflates the
        // bee layout and later sets its badge; 2 uses the default layout with the failure
        // drawable; an unlisted code such as 7 uses the default layout and leaves its icon as
        // inflated.
        if (businessId == 4) {
            layout = LayoutInflater.from(context).inflate(R.layout.support_uilib_toast_layout_none, parent, false);
        } else if (businessId == 6) {
            layout = LayoutInflater.from(context).inflate(R.layout.support_uilib_toast_honey_bee_layout, parent, false);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.support_uilib_toast_layout, parent, false);
        }

        if (businessId == 1) {
            ZZImageView imageView = (ZZImageView) layout.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.support_toast_success);
        } else if (businessId == 2) {
            ZZImageView imageView = (ZZImageView) layout.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.support_toast_failture);
        } else if (businessId == 3) {
            ZZImageView imageView = (ZZImageView) layout.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.support_toast_alert);
        } else if (businessId == 5) {
            ZZImageView imageView = (ZZImageView) layout.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.support_toast_net_failture);
        } else if (businessId == 6) {
            ZZImageView imageView = (ZZImageView) layout.findViewById(R.id.iv_icon);
            imageView.setImageResource(R.drawable.support_toast_honey_bee_badge);
        }
        // All three layouts are read through tv_message here, so each must define that id.
        ZZTextView textView = (ZZTextView) layout.findViewById(R.id.tv_message);
        textView.setText(text);
        parent.addView(layout);
        croutonDisplay.view = parent;
        croutonDisplay.mDuration = mDuration;
        return croutonDisplay;
    }

    /**
     * Returns early unless ImageConfig reports foreground; the previously created Toast, if still
     * reachable, is cancelled before the new show is posted.
     */
    public synchronized void show() {
        if (!ImageConfig.isForeground()) {
            return;
        }
        if (toastRef!=null && toastRef.get() != null) {
            toastRef.get().cancel();
        }
        // cancel掉前一个toast之后再show()，Handler开始执行，并不是两个toast都执行了show
        mHandler.post(showRunnable);

    }

    public synchronized void showDelayed() {
        if (!ImageConfig.isForeground()) {
            return;
        }
        if (toastRef!=null && toastRef.get() != null) {
            toastRef.get().cancel();
        }
        // Same as show, except the display starts 300 ms after posting.
        mHandler.postDelayed(showRunnable, 300);
    }


    @SuppressLint("WrongConstant")
    final ToastHolder createToast() {
        if (view == null) {
            return null;
        }
        // Built on the application context from AppUtils, not the context given to
        // makeWithDuration, and stored in toastRef so the next show call can cancel it.
        Toast toast = new Toast(AppUtils.getAppProvider().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(mDuration);
        toast.setView(view);
        ToastHolder holder = new ToastHolder();
        holder.toast = toast;
        toastRef = new WeakReference<>(holder.toast);
        return holder;
    }

    private void showToast() {
        // Notifications enabled: show a system Toast; otherwise fall back to a WindowToast on the
        // top activity, skipped when there is none or it is finishing.
        if (AppUtils.getAppProvider().areNotificationsEnabled()) {
            toastHolder = createToast();
            Toast toast = toastHolder == null ? null : toastHolder.toast;
            if (toast == null || toast.getView() == null) {
                return;
            }
            toast.show();
        } else {
            if (view == null) return;
            Activity activity = AppUtils.getAppProvider().getTopActivity();
            if (activity == null || activity.isFinishing()) return;
            new WindowToast(activity)
                    .setPosition(Gravity.CENTER, 0, 0)
                    .setDuration(mDuration)
                    .setView(view)
                    .show();
        }
    }


    static class ToastHolder {
        Toast toast;

        private ToastHolder() {
        }
    }

}
