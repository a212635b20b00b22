/*
 * Base for activities that need login, extending CheckLoginBaseActivity. It registers
 * FragmentStatusBarController for fragment lifecycle events, recursively into child fragments. It
 * keeps one loading dialog, built lazily on the first show, reused while it exists and dropped on
 * hide. setLoading and setLoadingText pass backable true, and text and cancelability are fixed
 * when the dialog is built.
 */
package com.ralsavex.check.base.page;

import android.os.Build;
import android.os.Bundle;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.R;
import com.ralsavex.checkorder.base.dialog.CheckOrderLoadingDialog;

/**
 * 需要登录的页面的 Activity 基类
 */
public class CheckBusinessCheckLoginBaseActivity extends CheckLoginBaseActivity {

    private CheckOrderLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true extends the callbacks to child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentStatusBarController.getInstance(), true);
    }

    @Override
    public final void setLoading(boolean loading) {
        setLoadingDialog(loading, true);
    }

    @Override
    public final void setLoadingDialog(boolean loading, boolean backable) {
        // isDestroyed is checked only from JELLY_BEAN_MR2 up; below that the call always proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) {
            return;
        }
        if (loading) {
            // Only a new dialog picks up backable and text; an existing one keeps its earlier
            // settings.
            if (loadingDialog == null) {
                loadingDialog =
                        new CheckOrderLoadingDialog.Builder(this).setCancelable(backable).setText(getText(R.string.loading_tip).toString()).showProgress(true).build();
            }
            // show() can throw if the window is gone, so the exception is logged.
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e1) {
                Logger.logFormat(TAG + " -> mBusyDialog.show() error", e1);
            }
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Dropping the reference makes the next show rebuild the dialog with that call's
                // arguments.
                loadingDialog = null;
            }
        }
    }

    @Override
    public final void setLoadingMessage(boolean loading, String message, boolean backable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) {
            return;
        }
        // Same as setLoadingDialog except the caller's message is used as the text when the dialog
        // is built.
        if (loading) {
            if (loadingDialog == null) {
                loadingDialog =
                        new CheckOrderLoadingDialog.Builder(this).setCancelable(backable).setText(message).showProgress(true)
                                .build();
            }
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e1) {
                Logger.logFormat(TAG + " -> mBusyDialog.show() error", e1);
            }
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        }
    }

    @Override
    public final void setLoadingText(boolean loading, String message) {
        setLoadingMessage(loading, message, true);
    }

    @Override
    protected void onDestroy() {
        Logger.logFormat("ActivityLifeCycle: %s onDestroy", getTag());
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
