/*
 * Base fragment that ties each page's lifecycle to shared helpers. Router injection and
 * PageStateHelper restore run in onCreate, and state is saved back in onSaveInstanceState.
 * Hide/show changes and resume/pause are merged into one onVisibilityChanged hook. Page requests
 * tied to getCancellable are cancelled in onDestroy. Activity launches first pass a
 * PermissionDialogs check and then get a slide transition.
 */
package com.ralsavex.check.base.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.ExclusionStrategy;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.state.CancellablePage;
import com.ralsavex.check.base.state.PageStateHelper;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * BaseFragment 封装
 */
public class CheckBaseFragment extends BaseFragment implements CancellablePage {

    /**
     * getCanonicalName returns null for anonymous or local subclasses, so log lines would show
     * null there.
     */
    protected String TAG = getClass().getCanonicalName();

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    protected Activity mActivity;

    /**
     * Raised only by markDataDirty and reset on every onAttach; nothing else here clears it.
     */
    private boolean dataDirty = false;

    /**
     * Cancelling in onDestroy calls onCancel, which here only logs the page class.
     */
    private final ICancellable cancellable = new ICancellable() {
        @Override
        protected void onCancel() {
            Logger.d("netlib", "cancelCurrentPageRequest:" + CheckBaseFragment.this.getClass().getName());
        }
    };

    @Override
    public ICancellable getCancellable() {
        return cancellable;
    }

    public boolean isDataDirty() {
        return dataDirty;
    }

    public void markDataDirty() {
        dataDirty = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataDirty = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Router injection runs before PageStateHelper restores, so restored state is applied
        // after injected values.
        Router.injectFragment(this);
        PageStateHelper.restoreState(this, savedInstanceState);
        Logger.logFormat("FragmentLifeCycle: %s onCreate", TAG);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses choose window-inset fitting through shouldFitSystemWindows.
        view.setFitsSystemWindows(shouldFitSystemWindows());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        PageStateHelper.saveState(this, outState);
    }

    /**
     * The visible hint and status bar follow every hide/show. The callback fires only when
     * resumed; otherwise onResume and onPause report visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
        FragmentStatusBarController.getInstance().refreshStatusBar(this, hidden);
        if (isResumed()) {
            onVisibilityChanged(!hidden);
        }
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
        // A hidden fragment neither requests insets nor reports itself visible on resume.
        if (!isHidden()) {
            if (getView() != null) {
                // requestApplyInsets exists from API 20 (KITKAT_WATCH); older devices use
                // requestFitSystemWindows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    getView().requestApplyInsets();
                } else {
                    getView().requestFitSystemWindows();
                }
            }
            onVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        Logger.logFormat("FragmentLifeCycle: %s onPause", TAG);
        super.onPause();
        // A hidden fragment already reported false when it was hidden, so it is not reported
        // again.
        if (!isHidden()) {
            onVisibilityChanged(false);
        }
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
        // Cancels requests tied to this page, then drops the activity reference.
        cancellable.cancel();
        mActivity = null;
    }

    /**
     * 设置状态栏样式：默认深色样式
     * @return StatusBarTheme
     * */
    public StatusBarTheme getStatusBarTheme() {
        return StatusBarTheme.DARK;
    }

    @Override
    public boolean isActivityDetached() {
        return getActivity() == null;
    }

    /**
     * Called on hide/show while resumed, on resume and on pause when not hidden; the base only
     * logs.
     */
    public void onVisibilityChanged(boolean isVisible) {
        Logger.logFormat("FragmentLifeCycle: %s onFragmentVisibleChanged visible:%b", TAG, isVisible);
    }

    /**
     * attachRequestExtras uses request code -1 (no result). If checkActivity returns false,
     * nothing is launched and no transition runs.
     */
    @Override
    public void startActivity(Intent intent) {
        if (!PermissionDialogs.getInstance().checkActivity(getActivity(),
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, -1))) return;
        super.startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (!PermissionDialogs.getInstance().checkActivity(getActivity(),
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, -1))) return;
        super.startActivity(intent, options);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Uses checkFragment with the real request code so the result comes back to this fragment.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!PermissionDialogs.getInstance().checkFragment(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) return;
        super.startActivityForResult(intent, requestCode);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (!PermissionDialogs.getInstance().checkFragment(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) return;
        super.startActivityForResult(intent, requestCode, options);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Skips the PermissionDialogs check entirely and goes straight to the launch plus transition.
     */
    @Override
    public void startActivityForResultDirect(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Finishes the host activity; does nothing when detached.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public ExclusionStrategy getExclusionStrategy() {
        return null;
    }

    public boolean shouldFitSystemWindows() {
        return true;
    }

    public boolean useTransparentStatusBar() {
        return true;
    }
}
