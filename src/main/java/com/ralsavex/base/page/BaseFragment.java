/*
 * Base fragment that logs its lifecycle, owns a cancellable request controller, and routes loading
 * dialogs and activity launches through its host. The host is stored in onAttach and cleared in
 * onDestroy after the loading dialog is hidden, so the toggle methods act only while a
 * BaseActivity host is set. Launches go through PermissionDialogs first;
 * startActivityForResultDirect skips that check.
 */
package com.ralsavex.base.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.zzrouter.dispatch.Router;

public class BaseFragment extends Fragment {
    /**
     * Set in onAttach from the context, which must be a FragmentActivity for the cast to succeed;
     * null after onDestroy.
     */
    protected FragmentActivity hostActivity;
    protected String TAG;
    /** 全局cancellable控制器 **/
    private ICancellable cancellable;
    private boolean attachedFlag = false;

    public ICancellable getCancellable() {
        return cancellable;
    }

    public BaseFragment() {
        // The canonical class name serves as both the log tag and the controller's name.
        TAG = this.getClass().getCanonicalName();
        cancellable = new ICancellable.Builder().build(ApiConfig.isDebug, TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
        attachedFlag = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreates the controller when an earlier onDestroy cancelled it.
        if (cancellable == null || cancellable.isCancel()) {
            cancellable = new ICancellable.Builder().build(ApiConfig.isDebug, getClass().getName());
        }
        // Router parameters are injected on every creation.
        Router.injectFragment(this);
        Logger.logFormat("FragmentLifeCycle: %s onCreate", TAG);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Maps show and hide onto the user-visible hint, so a hidden fragment reports not visible.
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onStart() {
        Logger.logFormat("FragmentLifeCycle: %s onStart", TAG);
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.logFormat("FragmentLifeCycle: %s onResume", TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.logFormat("FragmentLifeCycle: %s onPause", TAG);
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.logFormat("FragmentLifeCycle: %s onStop", TAG);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.logFormat("FragmentLifeCycle: %s onDestroy", TAG);
        super.onDestroy();
        // Cancels this fragment's requests, then hides the host's loading dialog before dropping
        // the host; toggleLoading needs the host, so this order matters.
        cancellable.cancel();

        toggleLoading(false);
        hostActivity = null;
    }

    /**
     * Checks the framework's activity, not hostActivity.
     */
    public boolean isActivityDetached() {
        return getActivity() == null;
    }

    /**
     * Does nothing unless the host is a BaseActivity, so it is silent after onDestroy.
     */
    public final void toggleLoading(boolean visible) {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).setLoading(visible);
        }
    }

    public final void toggleLoadingWithMessage(boolean visible, String msg) {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).setLoadingText(visible, msg);
        }
    }

    public final void toggleLoadingDialog(boolean visible, boolean cancelable) {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).setLoadingDialog(visible, cancelable);
        }
    }

    public final void toggleLoadingMessage(boolean visible, String msg, boolean cancelable) {
        if (hostActivity instanceof BaseActivity) {
            ((BaseActivity) hostActivity).setLoadingMessage(visible, msg, cancelable);
        }
    }

    /**
     * True only when the fragment is not hidden and is resumed.
     */
    public final boolean isShowingToUser() {
        return !this.isHidden() && this.isResumed();
    }

    @Override
    public void startActivity(Intent intent) {
        // Plain starts are checked against the host activity; the for-result variants below use
        // checkFragment with the request code.
        if (!PermissionDialogs.getInstance().checkActivity(getActivity(),
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, -1))) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (!PermissionDialogs.getInstance().checkActivity(getActivity(),
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, -1))) {
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!PermissionDialogs.getInstance().checkFragment(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) {
            return;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (!PermissionDialogs.getInstance().checkFragment(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) {
            return;
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Bypasses the permission check.
     */
    public void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    //return true when Fragment consumed backEvent
    public boolean onBackPressed() {
        return false;
    };
}
