/*
 * Builds a centred toast view from a type code and shows it on the main thread, either as a system
 * Toast or, when notifications are disabled, as a WindowToast added to the top activity's window.
 * create inflates one of three layouts into a wrapping LinearLayout and sets an icon by type. show
 * or showDelayed first cancels the last system toast, tracked through a static weak reference
 * shared by all instances, then posts showToast to a main-looper handler. Nothing is shown while
 * ImageConfig reports the app is not in the foreground, and a Crouton created with a null context
 * has no view, so showing it does nothing.
 */
package com.ralsavex.uilib.crouton;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class Crouton {

    /**
     * Bound to the main looper, so showRunnable runs on the UI thread whichever thread calls show.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private View view;

    private int mDuration = 3000;

    private ToastHolder holder;

    /**
     * Shared by every instance so a new show can cancel the previous toast; held weakly so it does
     * not keep a finished toast alive.
     */
    private static WeakReference<Toast> lastToast;

    /**
     * The context is ignored; only create gives a Crouton its view and duration.
     */
    public Crouton(Context context) {
    }

    public static Crouton create(Context context, CharSequence text, int type) {
        // Uses a default duration of 3000 ms.
        return create(context, text, 3000, type);
    }

    /**
     * type: 1 success, 2 alert, 3 normal, 4 without icon, 5 network failure, 6 honey bee
     */
    public static Crouton create(Context context, CharSequence text, int duration, int type) {
        Crouton crouton = new Crouton(context);
        // The returned Crouton keeps a null view, so createHolder returns null and the fallback
        // path returns early.
        if (context == null) {
            return crouton;
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        View view;
        // Types 4 and 6 have their own layouts; every other code, unknown ones included, uses the
        // default layout.
        if (type == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.uilib_toast_layout_none, linearLayout, false);
        } else if (type == 6) {
            view = LayoutInflater.from(context).inflate(R.layout.uilib_toast_honey_bee_layout, linearLayout, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.uilib_toast_layout, linearLayout, false);
        }
        // Type 4 and unknown codes keep whatever icon the layout has; type 3 reuses the alert
        // drawable.
        if (type == 1) {
            ((ZZImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.toast_success);
        } else if (type == 2) {
            ((ZZImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.toast_alert);
        } else if (type == 3) {
            ((ZZImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.toast_alert);
        } else if (type == 5) {
            ((ZZImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.toast_net_failture);
        } else if (type == 6) {
            ((ZZImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.toast_honey_bee_badge);
        }
        ((ZZTextView) view.findViewById(R.id.tv_message)).setText(text);
        linearLayout.addView(view);
        crouton.view = linearLayout;
        crouton.mDuration = duration;
        return crouton;
    }

    public synchronized void show() {
        if (!ImageConfig.isForeground()) return;

        if (lastToast != null && lastToast.get() != null) {
            lastToast.get().cancel();
        }

        mHandler.post(showRunnable);
    }

    public synchronized void showDelayed() {
        if (!ImageConfig.isForeground()) return;

        if (lastToast != null && lastToast.get() != null) {
            lastToast.get().cancel();
        }
        // Same as show, but the toast appears 300 ms later.
        mHandler.postDelayed(showRunnable, 300);
    }

    /**
     * One runnable per instance, so calling show twice queues two separate displays.
     */
    private final Runnable showRunnable = new Runnable() {
        public void run() {
            showToast();
        }
    };

    private ToastHolder createHolder() {
        if (view == null) return null;
        // Uses the application context, so the toast is not tied to any activity.
        Toast toast = new Toast(AppUtils.getAppProvider().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(mDuration);
        toast.setView(view);
        ToastHolder item = new ToastHolder();
        item.toast = toast;
        // Recorded so the next show, from any instance, can cancel this toast.
        lastToast = new WeakReference<>(toast);
        return item;
    }

    /**
     * Method to display the crouton.
     */
    final void showToast() {
        // The system Toast is used only while notifications are enabled; otherwise the view is
        // added to a window directly.
        if (AppUtils.getAppProvider().areNotificationsEnabled()) {
            holder = createHolder();
            Toast realToast = holder == null ? null : holder.toast;
            if (realToast != null && realToast.getView() != null) {
                realToast.show();
            }
        } else {
            if (view == null) return;
            Activity currentActivity = AppUtils.getAppProvider().getTopActivity();
            if (currentActivity == null || currentActivity.isFinishing()) return;
            try {
                DialogFragment dialogFragment = null;
                // The loop keeps overwriting, so the last DialogFragment in the list wins; its
                // dialog's window manager puts the toast above that dialog.
                if (currentActivity instanceof FragmentActivity) {
                    List<Fragment> fragments = ((FragmentActivity) currentActivity).getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof DialogFragment) {
                            dialogFragment = (DialogFragment) fragment;
                        }
                    }
                    if (dialogFragment != null) {
                        new WindowToast(currentActivity)
                                .windowManager(dialogFragment.getDialog().getWindow().getWindowManager())
                                .position(Gravity.CENTER, 0, 0)
                                .duration(mDuration)
                                .view(view)
                                .show();
                        return;
                    }
                }
                new WindowToast(currentActivity)
                        .position(Gravity.CENTER, 0, 0)
                        .duration(mDuration)
                        .view(view)
                        .show();

            } catch (Exception e) {
                // Failures here, such as a DialogFragment whose getDialog() returns null, are
                // logged and the toast is dropped.
                AppUtils.getLogger().error("showToast Exception：", e);
            }
        }

    }

    private static class ToastHolder {
        private Toast toast;
    }
}
