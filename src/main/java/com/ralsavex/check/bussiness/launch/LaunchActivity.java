/*
 * Hosts the startup screen and sequences startup. A re-entry into an existing task finishes early.
 * Otherwise permissions are requested, then services, business code, auto login, location and
 * client sync start, and finally the privacy agreement gates the container fragment. Refusing
 * privacy finishes the activity and kills the process after a short delay. PermissionDialogs and
 * PermissionManager are tied into this activity's lifecycle: they receive resume and
 * permission-result callbacks, can block startActivity, and can postpone finish while a request is
 * running.
 */
package com.ralsavex.check.bussiness.launch;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.permission.PermissionManager;
import com.ralsavex.base.permission.PermissionValue;
import com.ralsavex.check.App;
import com.ralsavex.check.AppInitializer;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.util.statusbar.StatusBarUtil;
import com.ralsavex.check.bussiness.launch.fragment.LaunchContainerFragment;
import com.ralsavex.check.bussiness.launch.helper.ClientInitHelper;
import com.ralsavex.check.bussiness.launch.helper.PrivacyDialogHelper;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.common.util.DeviceInfoReporter;
import com.ralsavex.check.login.account.WeChatLoginHelper;

import java.util.List;

/**
 * 启动页
 *
 * @Description : 承载启动页面的页面
 */

public class LaunchActivity extends FragmentActivity {

    /**
     * Set only by showContainerFragment. It stays null until privacy is accepted, which is why
     * onActivityResult checks it before forwarding.
     */
    private LaunchContainerFragment containerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A skipped launch returns before the status bar and permission setup, with the activity
        // already finishing.
        if (shouldSkipLaunch()) {
            return;
        }
        StatusBarUtil.setTransparent(getWindow());
        requestLaunchPermissions();
    }

    /**
     * 检查是否已启动，避免重复启动
     */
    private boolean shouldSkipLaunch() {
        // A first launch, or a launch without accepted privacy, always proceeds.
        if (!App.get().isAppLaunched() || !PrivacyDialogHelper.isPrivacyAccepted()) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        // Checks the most recent task. numActivities 3 means screens already sit in that task, so
        // this finishes and skips; 1 means this is the only screen, so startup runs. super.finish
        // bypasses this class's finish override, so no permission deferral and no fade animation
        // apply.
        if (taskInfoList != null && taskInfoList.get(0) != null && taskInfoList.get(0).numActivities > 1) {
            // 再次进入启动页面
            super.finish();
            return true;
        }
        return false;
    }

    /**
     * 申请权限
     */
    private void requestLaunchPermissions() {
        // startAppInit can start from two places: the returned flag when the call returns true, or
        // onGranted later. onCancel leaves the screen open without starting it.
        boolean permissionGranted = PermissionManager.getInstance().checkAndRequest(
                this,
                new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startAppInit();
                    }
                    @Override
                    public void onCancel() {
                        // do nothing
                    }
                },
                true,
                new PermissionValue(Manifest.permission.READ_PHONE_STATE, true),
                new PermissionValue(Manifest.permission.ACCESS_COARSE_LOCATION, false),
                new PermissionValue(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        );

        if (permissionGranted) {
            startAppInit();
        }
    }

    /**
     * 启动，初始化App，登录，定位，GetInfo等等，统一处理
     */
    private void startAppInit() {
        // 初始化基础Library
        AppInitializer.initServices();
        // 初始化业务代码
        App.get().onLaunchStart(this);
        // 自动登录
        WeChatLoginHelper.autoLogin();
        // 请求定位信息
        LocationProvider.getInstance().requestLocation();
        // GetInfo
        ClientInitHelper.sync();
        // Runs after the init calls, so services, login, location and sync have already been
        // started when the privacy dialog appears.
        checkPrivacyAccepted();
    }

    /**
     * 检查用户是否已同意隐私协议
     */
    private void checkPrivacyAccepted() {
        if (PrivacyDialogHelper.isPrivacyAccepted()) {
            showContainerFragment();
        } else {
            // The agree callback shows the fragment, and the refuse callback ends the app.
            PrivacyDialogHelper.show(getSupportFragmentManager(), new PrivacyDialogHelper.PrivacyListener() {
                @Override
                public void onPrivacyAgreed() {
                    showContainerFragment();
                }

                @Override
                public void onPrivacyRefused() {
                    LaunchActivity.this.finish();
                    // The kill is posted on the current thread's looper 200 ms after the finish
                    // call. It fires even if a running permission request deferred that finish.
                    new Handler(Looper.myLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            Process.killProcess(Process.myPid());
                        }
                    }.sendEmptyMessageDelayed(0, 200);
                }
            });
        }
    }

    private void showContainerFragment() {
        containerFragment = new LaunchContainerFragment();
        // Adds a new fragment over the window's content on each call. commitAllowingStateLoss lets
        // the transaction commit even after state has been saved, at the risk of the change being
        // lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, containerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls return this newest intent instead of the one that created the
        // activity.
        setIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps it from closing the startup screen. Other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the container fragment explicitly before the default dispatch.
        if (containerFragment != null) {
            containerFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionDialogs.getInstance().onResume();
        PermissionManager.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Called on every stop, including when startup was skipped and onLaunchStart never ran.
        App.get().onLaunchStop(this);
    }

    /***
     * 处理销毁逻辑
     */
    @Override
    public void finish() {
        // While a permission request runs, finishing is postponed through finishOnReturn and the
        // activity stays open. Otherwise it finishes with a fade.
        if (PermissionDialogs.getInstance().requestInProgress) {
            PermissionDialogs.getInstance().finishOnReturn = true;
            return;
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (containerFragment != null) {
            containerFragment = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (containerFragment != null) {
            containerFragment = null;
        }
        // Runs on every destroy once privacy has been accepted, including the path where the launch was skipped.
        if (PrivacyDialogHelper.isPrivacyAccepted()) {
            new DeviceInfoReporter().collectAndReport(AppUtil.getContext());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // PermissionDialogs decides whether each outgoing activity start goes through. On false,
        // the start is dropped without notice.
        if (!PermissionDialogs.getInstance().checkActivity(this, intent)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to PermissionDialogs first, then to PermissionManager.
        PermissionDialogs.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
