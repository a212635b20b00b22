/*
 * Keeps one lazily built loading dialog for an activity that extends the login-checking base
 * activity, and exposes it through the inherited setLoading methods. setLoading and setLoadingText
 * forward to the two builder methods, which share the single loadingDialog field. Showing builds
 * the dialog on first use and reuses it afterwards. Hiding dismisses it and clears the field, and
 * onDestroy releases it.
 */
package com.ralsavex.checkorder.base.page;

import android.os.Build;

import com.ralsavex.base.page.CheckLoginBaseActivity;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.base.dialog.CheckOrderLoadingDialog;
import com.dortefen.ralsavex.lib.log.core.Logger;

/**
 *
 * 描述：base类
 */

public class BaseCheckOrderCheckLoginBaseActivity extends CheckLoginBaseActivity {

    /**
     * Shared by every setLoading method; null until the first show, and again after a hide or
     * onDestroy.
     */
    private CheckOrderLoadingDialog loadingDialog;

    @Override
    public final void setLoading(boolean isShow) {
        // Always cancelable, with the text taken from the loading_tip string resource.
        setLoadingDialog(isShow, true);
    }

    @Override
    public final void setLoadingDialog(boolean isShow, boolean cancleable) {
        // isDestroyed exists only from API 18 on, so older devices skip this check; on a destroyed
        // activity the call does nothing at all.
        if (android.os.Build.VERSION.SDK_INT >= 18 && this.isDestroyed()) {
            return;
        }
        if (isShow) {
            // The cancelable flag and the text are applied only while building, so while a dialog
            // exists, later calls reshow it unchanged.
            if (loadingDialog == null) {
                CheckOrderLoadingDialog.Builder builder = new CheckOrderLoadingDialog.Builder(this);
                if (cancleable) {
                    builder.setCancelable(true);
                } else {
                    builder.setCancelable(false);
                }

                loadingDialog = builder.setText(getText(
                        R.string.loading_tip).toString()).showProgress(true).build();
            }
            // show is skipped while the activity is finishing, and any exception from it is logged
            // and not passed to the caller.
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Logger.f(TAG + " -> mBusyDialog.show() error", e);
            }
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Clearing the field makes the next show build a new dialog, so a new cancelable
                // flag or text takes effect only after a hide.
                loadingDialog = null;
            }
        }
    }

    @Override
    public final void setLoadingMessage(boolean isShow, String message, boolean cancleable) {
        if (android.os.Build.VERSION.SDK_INT >= 18 && this.isDestroyed()) {
            return;
        }
        if (isShow) {
            if (loadingDialog == null) {
                CheckOrderLoadingDialog.Builder builder = new CheckOrderLoadingDialog.Builder(this);
                if (cancleable) {
                    builder.setCancelable(true);
                } else {
                    builder.setCancelable(false);
                }

                // The caller's message replaces the loading_tip resource text, but only for a
                // newly built dialog.
                loadingDialog = builder.setText(message).showProgress(true).build();
            }
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Logger.f(TAG + " -> mBusyDialog.show() error", e);
            }
        } else {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            loadingDialog = null;
        }
    }

    @Override
    public final void setLoadingText(boolean isShow, String text) {
        // Always cancelable.
        this.setLoadingMessage(isShow,text,true);
    }

    @Override
    protected void onDestroy() {
        Logger.f("ActivityLifeCycle: %s onDestroy", getTag());
        super.onDestroy();
        // Runs after super.onDestroy; a showing dialog is dismissed and the reference dropped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
