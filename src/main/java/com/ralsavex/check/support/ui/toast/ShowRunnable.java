/*
 * Displays the view held by croutonDisplay. With notifications enabled it shows a system Toast via
 * createToast. Otherwise it adds the view as a WindowToast, preferring the window of the first
 * DialogFragment in the top FragmentActivity so the toast appears over that dialog.
 */
package com.ralsavex.check.support.ui.toast;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.ralsavex.util.device.AppUtils;

import java.util.List;

class ShowRunnable implements Runnable {
    /**
     * Must be assigned before run, because both branches dereference it.
     */
    CroutonDisplay croutonDisplay;

    @Override
    public void run() {
        // 通知开启时直接展示原生Toast，否则通过窗口展示
        if (AppUtils.getAppProvider().areNotificationsEnabled()) {
            croutonDisplay.toastHolder = croutonDisplay.createToast();
            Toast toast = croutonDisplay.toastHolder == null ? null : croutonDisplay.toastHolder.toast;
            if (toast == null || toast.getView() == null) {
                return;
            }
            toast.show();
        } else {
            if (croutonDisplay.view == null) return;
            Activity activity = AppUtils.getAppProvider().getTopActivity();
            if (activity == null || activity.isFinishing()) return;
            // 存在DialogFragment时，显示在第一个DialogFragment的窗口上
            try {
                if (activity instanceof FragmentActivity) {
                    List<Fragment> fragmentList = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                    // Fragments are scanned in the manager's order and only the first
                    // DialogFragment is used; the return keeps the fallback below from adding the
                    // same view a second time.
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof DialogFragment) {
                            new WindowToast(activity)
                                    .setWindowManager(((DialogFragment) fragment).getDialog().getWindow().getWindowManager())
                                    .setPosition(Gravity.CENTER, 0, 0)
                                    .setDuration(croutonDisplay.mDuration)
                                    .setView(croutonDisplay.view)
                                    .show();
                            return;
                        }
                    }
                    new WindowToast(activity)
                            .setPosition(Gravity.CENTER, 0, 0)
                            .setDuration(croutonDisplay.mDuration)
                            .setView(croutonDisplay.view)
                            .show();
                }
            } catch (Exception e) {
                // Any exception while resolving the dialog window or adding the view is logged
                // here instead of escaping run.
                AppUtils.getLogger().error("showDialogTop Exception：", e);
            }
        }

    }
}
