/*
 * Business base activity that registers FragmentStatusBarController for fragment lifecycle events,
 * recursively into child fragments. It owns one loading dialog that is built lazily on the first
 * show and discarded on hide. setLoading and setLoadingText route to setLoadingDialog and
 * setLoadingMessage with backable true. Text and cancelability are fixed when the dialog is built.
 */
package com.ralsavex.check.base.page;

import android.os.Build;
import android.os.Bundle;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.check.base.R;
import com.ralsavex.checkorder.base.dialog.CheckOrderLoadingDialog;

/**
 * 业务层级基础Activity
 */
public class CheckBusinessBaseActivity extends BaseActivity {

    private CheckOrderLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true makes the callbacks cover nested child fragments as well.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(FragmentStatusBarController.getInstance(), true);
    }

    @Override
    public final void setLoading(boolean loading) {
        setLoadingDialog(loading, true);
    }

    @Override
    public final void setLoadingDialog(boolean loading, boolean backable) {
        // isDestroyed is consulted only from JELLY_BEAN_MR2 up; on older versions the call always
        // proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) {
            return;
        }
        if (loading) {
            // An existing dialog is reused as is, so a new backable value or text has no effect
            // until it is hidden and rebuilt.
            if (loadingDialog == null) {
                loadingDialog =
                        new CheckOrderLoadingDialog.Builder(this).setCancelable(backable).setText(getText(R.string.loading_tip).toString()).showProgress(true).build();
            }
            // show() can throw when the window is no longer valid; the error is logged instead of
            // crashing.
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
                // Nulling the dialog makes the next show build a fresh one with the arguments of
                // that call.
                loadingDialog = null;
            }
        }
    }

    @Override
    public final void setLoadingMessage(boolean loading, String message, boolean backable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isDestroyed()) {
            return;
        }
        // Same flow as setLoadingDialog, but the caller's message becomes the text when the dialog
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
        // Dismissing after destroy keeps a showing dialog from outliving its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
