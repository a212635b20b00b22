/*
 * Keeps the window's status bar in step with the CheckBaseFragment being shown, by acting as a
 * FragmentManager lifecycle callback. When such a fragment is created and asks for it, the status
 * bar is made transparent. When a fragment resumes, when refreshStatusBar is told it is no longer
 * hidden, and after any fragment of the manager detaches, the fragment's StatusBarTheme is applied
 * as light or dark mode. The class has no fields, so the one shared instance from getInstance
 * carries nothing from one fragment to the next.
 */
package com.ralsavex.check.base.page;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;

/**
 * Description:状态栏的Fragment生命周期管理器
 */
public class FragmentStatusBarController extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * 私有构造，避免外部构造
     */
    private FragmentStatusBarController() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static FragmentStatusBarController getInstance() {
        // The nested holder class is only initialized on the first call here, so the instance is
        // created lazily, and JVM class initialization guarantees it is created once.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static FragmentStatusBarController INSTANCE = new FragmentStatusBarController();
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        // Fragments of other types, and fragments with no activity (and so no window), are
        // skipped.
        if (f instanceof CheckBaseFragment && f.getActivity() != null) {
            // Immersive mode is applied only when useTransparentStatusBar() returns true, and only once,
            // when the fragment is created.
            if (StatusBarUtil.isSupported() && ((CheckBaseFragment) f).useTransparentStatusBar()) {
                StatusBarUtil.setTransparent(f.getActivity().getWindow());
            }
        }
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // Resuming is the point where a fragment's theme is put back, for example when the user
        // returns to it from another screen.
        applyStatusBarTheme(f);
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // 重新应用仍可见的fragment的状态栏主题
        if(StatusBarUtil.isSupported()){
            // Only fragments of this same manager are checked, not their child managers. If
            // several are visible, each one is applied in list order, so the last visible one in
            // getFragments() decides the final theme.
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof CheckBaseFragment && fragment.isVisible()) {
                    applyStatusBarTheme(fragment);
                }
            }
        }
    }

    /**
     * 刷新状态栏主题
     *
     * @param hidden   fragment 是否被hidden
     * @param fragment 当前回到页面的fragment
     */
    public void refreshStatusBar(@NonNull Fragment fragment, boolean hidden) {
        // Only a fragment that becomes visible changes the bar; hiding leaves the current theme in
        // place.
        if (!hidden) {
            applyStatusBarTheme(fragment);
        }
    }

    /**
     * Does nothing on unsupported devices, for non-CheckBaseFragment fragments, or when no
     * activity window exists.
     */
    private void applyStatusBarTheme(Fragment fragment){
        if (StatusBarUtil.isSupported() && fragment instanceof CheckBaseFragment
                && fragment.getActivity() != null && fragment.getActivity().getWindow() != null) {
            final StatusBarTheme statusBarTheme = ((CheckBaseFragment) fragment).getStatusBarTheme();
            // IGNORE leaves the bar as it is. DARK passes true to setLightMode, and any other
            // theme passes false.
            if (statusBarTheme != StatusBarTheme.IGNORE) {
                Logger.d("FragmentLifecycleCallbacks -> setStatusBarTheme:%s theme:%s", fragment.getClass().getSimpleName(), statusBarTheme.name());
                StatusBarUtil.setLightMode(fragment.getActivity().getWindow(), statusBarTheme == StatusBarTheme.DARK);
            }
        }
    }


    /**
     * The remaining callbacks play no part in status bar handling and are left empty.
     */
    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
    }

    @Override
    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
    }

    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
    }


    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Bundle outState) {
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
    }
}
