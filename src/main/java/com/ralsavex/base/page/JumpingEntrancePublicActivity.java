/*
 * Generic host screen that loads a fragment named by the launching intent into the shared
 * container and styles itself from other intent extras. resetLoginCheck calls super first, which
 * runs onPrepareHeadBar and this class's setupHeadBar, so the head bar is ready before the
 * fragment transaction. Label, head bar visibility, status bar mode and login checking each come
 * from an extra, with a default when the extra is missing. Back presses go to the hosted fragment
 * first when it is a BaseFragment.
 */
package com.ralsavex.base.page;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.AppResources;
import com.ralsavex.base.page.headbar.HeadBarController;

/**
 * 页面跳转使用的入口页面. 这个类只起到一个通用入口的作用
 */
public class JumpingEntrancePublicActivity extends MpwHeadBarBaseActivity {

    private HeadBarController headBar;

    @Override
    public CharSequence getHeadBarTitle() {
        return getJumpingLabel();
    }

    @Override
    protected void init() {
        if (getIntent() != null) {
            // Login checking stays on unless the caller passes jumping_intent_ignore_login as
            // true; a missing extra keeps it enabled.
            loginCheckEnabled.set(!getIntent().getBooleanExtra("jumping_intent_ignore_login", false));
        }
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        if (getIntent() != null) {
            try {
                String jumpingTargetName = getIntent().getStringExtra("jumping_intent_target");
                // The target must be a support Fragment class with an accessible no-argument
                // constructor. A missing name, an unknown class or a wrong type ends in one of the
                // catches, which only log, so the container stays empty.
                Class<?> cls = Class.forName(jumpingTargetName);
                Fragment f = (Fragment) cls.newInstance();
                f.setArguments(getIntent() == null ? null : getIntent().getExtras());
                // commitAllowingStateLoss lets the replace go through even after state has been
                // saved, though the transaction may then be lost on restore.
                getSupportFragmentManager().beginTransaction().replace(
                        AppResources.ViewIds.fragment_container,
                        f
                ).commitAllowingStateLoss();
                Logger.d("%s -> fragment: %s",
                        TAG,
                        jumpingTargetName
                );
            } catch (InstantiationException e) {
                Logger.f(TAG, e);
            } catch (IllegalAccessException e) {
                Logger.f(TAG, e);
            } catch (ClassNotFoundException e) {
                Logger.f(TAG, e);
            } catch (Exception e) {
                Logger.f(TAG, e);
            }
        }
    }

    @Override
    protected void setupHeadBar() {
        // Replaces the base setup, so the base back-click listener is never set; HeadBarController
        // installs its own, which finishes the activity by default.
        headBar = new HeadBarController(this);
        headBar.setTitle(getJumpingLabel());
        headBar.setVisibility(getHeadBarVisibility());
    }

    @Override
    public boolean canUseLightStatusBar() {
        boolean defaultValue = super.canUseLightStatusBar();
        if (getIntent() == null) {
            return defaultValue;
        }
        return getIntent().getBooleanExtra("jumping_intent_set_status_bar_dark_mode", super.canUseLightStatusBar());
    }

    public int getHeadBarVisibility() {
        boolean showHeadBar = getIntent() == null ? true : getIntent().getBooleanExtra("jumping_intent_use_head_bar", true);
        return showHeadBar ? View.VISIBLE : View.GONE;
    }

    public String getJumpingLabel() {
        if (getIntent() == null) {
            return String.valueOf(super.getHeadBarTitle());
        }
        // Null when the label extra is absent.
        return getIntent().getStringExtra("jumping_intent_label");
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(AppResources.ViewIds.fragment_container);
        if (fragment instanceof BaseFragment) {
            // A BaseFragment returning true consumes the back press; false lets the activity
            // handle it.
            if (!((BaseFragment) fragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
