/*
 * Hosts the main screen by stacking a content fragment and a tab fragment in the activity's
 * content view. onCreate also starts the update check, the operation-popup request, the
 * launch-data request and status tracking. The launching intent is handled only once: onResume
 * handles a WeChat return, a jump URL and a push or web start, then sets the
 * "key_has_handle_push_and_web_start" extra, which onSaveInstanceState saves and onCreate restores
 * so that recreating the activity does not repeat them. A fetched operation popup waits in
 * operationDialogVo until it is shown, then the field is cleared. A successful login requests the
 * popup again and resumes a pending web start.
 */
package com.ralsavex.check.bussiness.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.permission.Permission;
import com.ralsavex.base.permission.PermissionItem;
import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.bussiness.launch.helper.PushClickHelper;
import com.ralsavex.check.bussiness.launch.helper.SplashHelper;
import com.ralsavex.check.bussiness.launch.helper.WebStartHelper;
import com.ralsavex.check.bussiness.launch.vo.WebStartVo;
import com.ralsavex.check.bussiness.main.event.TabNameEvent;
import com.ralsavex.check.bussiness.main.fragment.MainContentFragment;
import com.ralsavex.check.bussiness.main.fragment.MainTabFragment;
import com.ralsavex.check.bussiness.maintab.buy.model.HomeOperationDialogVo;
import com.ralsavex.check.bussiness.maintab.buy.request.PopupOptsRequest;
import com.ralsavex.check.bussiness.update.ApkUpdateHelper;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.push.PushVoV2;
import com.ralsavex.check.login.event.LoginTypeEvent;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.qalibrary.AndroidWatch;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.module.ImageDialog;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
@Route(pageType = "mainpage", action = "jump", tradeLine = "core")
@RouteParam
@Permission(items = {
        @PermissionItem(description = "android.permission.WRITE_EXTERNAL_STORAGE")
})
public class MainActivity extends CheckSupportBaseActivity {
    // 内容页面
    private MainContentFragment contentFragment;
    // Tab页面
    private MainTabFragment tabFragment;

    // Holds a fetched popup until showOperationDialog displays it; null means nothing is waiting.
    private HomeOperationDialogVo operationDialogVo;

    // setIntent is not called here, so getIntent keeps returning the launching intent, and the
    // one-time handling in onResume never sees these extras; only tab selection uses them.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // The tab id may arrive as a String or an Integer; any other type leaves tabId at -1,
            // for example "2" becomes 2 while a Long is ignored.
            Object tabIdExtra = intent.getExtras().get("tabId");
            String tabName = intent.getExtras().getString("tabName");

            int tabId = -1;
            if (tabIdExtra != null) {
                if (tabIdExtra instanceof String) {
                    tabId = AppUtils.getNumberParser().parseInt((String) tabIdExtra);
                } else if (tabIdExtra instanceof Integer){
                    tabId = AppUtils.getNumberParser().toInt((Integer) tabIdExtra);
                }
            }
            if (tabFragment != null) {
                // A non-empty tab name wins over the index, and an index of -1 means no tab was
                // requested.
                if (!TextUtils.isEmpty(tabName)) {
                    tabFragment.selectTabByName(tabName);
                } else if (tabId != -1){
                    tabFragment.selectTabByIndex(tabId);
                }


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag is true from onCreate until onDestroy and is shared by every instance.
        running = true;
        AndroidWatch.onMainStart(this);
        EventBusHelper.register(this);
        // 1. 显示内容页面
        contentFragment = new MainContentFragment();
        // The content fragment must replace the container first; the tab fragment is then added on
        // top of it, since a later replace would remove the tab fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, contentFragment).commitAllowingStateLoss();
        // 2. 显示Tab页面
        tabFragment = new MainTabFragment();
        // The tab fragment receives the launching intent's extras as its arguments.
        tabFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabFragment).commitAllowingStateLoss();
        // After recreation, this copies the saved handled flag back into the intent so that
        // onResume does not repeat the jump, push or web start.
        if (getIntent() != null && savedInstanceState != null) {
            getIntent().putExtra("key_has_handle_push_and_web_start", savedInstanceState.getBoolean("key_has_handle_push_and_web_start", false));
        }
        
        ApkUpdateHelper.checkUpdate(this, false, null);
        requestOperationDialog();
        SplashHelper.requestLaunchData();
        reportStatus();
    }

    // Each tracking call has its own try block, so a failure in the notification report does not
    // skip the token report; enable is sent as "1" or "0", and disabled channels are joined with
    // commas.
    private void reportStatus() {
        try {
            LegoUtil.trackWithParams(
                    "pageNotification", "switchStatus",
                    "enable", AppUtils.getAppProvider().areNotificationsEnabled() ? "1" : "0",
                    "channel", AppUtils.getCollectionUtils().join(AppUtils.getAppProvider().getDisabledNotificationChannels(), ",")
            );
        } catch (Exception e) {
            Logger.error("notificationSwitchStatus", e);
        }
        try {
            LegoUtil.trackWithParams(
                    "pageToken", "tokenInfo",
                    "androidId", AppUtils.getDeviceInfo().getAndroidId()
            );
        } catch (Exception e) {
            Logger.error("tokenInfo", e);
        }
    }

    @Override
    protected boolean canSlide() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs before the handled check, so a popup whose result arrived while the activity
        // was paused is shown on the next resume.
        showOperationDialog();
        if (getIntent() == null || getIntent().getBooleanExtra("key_has_handle_push_and_web_start", false)) {
            return;
        }
        // The order matters: the WeChat redirect runs first, then the jump URL, then push or web
        // start, and the handled flag is set only after all three.
        handleWxResponse();
        handleJumpUrl();
        handlePushAndWebStart();
        if (getIntent() != null) {
            getIntent().putExtra("key_has_handle_push_and_web_start", true);
        }
    }

    private void handleJumpUrl() {
        if (getIntent() == null) {
            return;
        }
        // Does nothing when the extra is missing or empty.
        String urlStr = getIntent().getStringExtra("KEY_FOR_JUMP_URL");
        if (!TextUtils.isEmpty(urlStr)) {
            Router.parseUrl(urlStr).navigate(this);
            overridePendingTransition(-1,-1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getIntent() != null) {
            // Saves the handled flag so that onCreate can put it back after the activity is
            // recreated.
            outState.putBoolean("key_has_handle_push_and_web_start",
                    getIntent().getBooleanExtra("key_has_handle_push_and_web_start", false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        EventBusHelper.unregister(this);
    }

    // The tab index is not put in the intent; it is posted as a TabNameEvent with an empty name
    // right after the start request.
    public static void start(Context context, int tabIndex) {
        final Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        EventBusHelper.post(new TabNameEvent(tabIndex, ""));

    }

    public static boolean running;

    @Override
    public void onBackPressed() {
        // When fragments are on the back stack, the default handling pops them, and it finishes
        // the activity if that throws.
        boolean handled = getSupportFragmentManager().getBackStackEntryCount() > 0;
        if (handled) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            // The content fragment may consume the press first; otherwise the home screen is
            // opened, which sends the app to the background instead of finishing this activity.
            if (contentFragment != null && contentFragment.handleBackPressed()) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                overridePendingTransition(R.anim.af, R.anim.al);
            } catch (ActivityNotFoundException e1) { // 没有可以处理HOME的Activity
                // Without a home activity, the default back handling runs, falling back to finish
                // if it throws.
                e1.printStackTrace();
                try {
                    super.onBackPressed();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    finish();
                }
            }
        }
    }

    // Called only from onResume after its null check, so the intent is non-null here.
    private void handleWxResponse() {
        // 处理从微信返回的response
        Intent intent = getIntent();
        Logger.d("%s -> do wx response", TAG);
        if (intent.getBooleanExtra("KEY_FOR_FROM_WX", false)) {
            // Redirects this same intent, extras included, to the class named in
            // KEY_FOR_CLASS_NAME with single-top launch.
            intent.setClassName(this, intent.getStringExtra("KEY_FOR_CLASS_NAME"));
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Logger.d("%s -> wxIntent : %s", TAG, intent.toString());
            startActivity(intent);
        }
    }

    private void handlePushAndWebStart() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A push extra takes precedence: the web start is handled only when no push object is
        // present, although it is parsed in both cases.
        PushVoV2 pushVoV2 = intent.getParcelableExtra("PUSH_VO_KEY");
        WebStartVo webStartVo = WebStartHelper.parseWebStartVo(intent);
        if (pushVoV2 != null) {
            PushClickHelper.handlePushIntent(this, intent);
        } else if (webStartVo != null) {
            //网页跳转
            WebStartHelper.handleWebIntent(this, intent);
        }
    }

    private void requestOperationDialog() {
        FormRequestEntity.get().addReqParamInfoWithType(PopupOptsRequest.class)
                .fetch(getCancellable(), new PopupOptsRequest.Callback() {
                    @Override
                    public void onResult(HomeOperationDialogVo dialogVo) {
                        operationDialogVo = dialogVo;
                        showOperationDialog();
                    }
                });
    }

    private void showOperationDialog() {
        if (operationDialogVo != null) {
            // The callback keeps this local copy because the field is set to null below before any
            // click can happen.
            final HomeOperationDialogVo dialogVo = operationDialogVo;
            ImageDialog.ImageDialogVo imageDialogVo = new ImageDialog.ImageDialogVo();
            // Width and height arrive as strings and are parsed to numbers for the dialog size.
            imageDialogVo.setDialogWidth(AppUtils.getNumberParser().parseInt(dialogVo.getWidth()));
            imageDialogVo.setDialogHeight(AppUtils.getNumberParser().parseInt(dialogVo.getHeight()));
            imageDialogVo.setImageNeedTransparent(false);
            DialogBuilder.create().setToken("CheckImageDialogType")
                    .setConfig(new DialogConfig()
                            .setData(imageDialogVo)
                            .setImageUrl(ImageUrlUtils.getImageUrl(operationDialogVo.getImage(), AppUtils.getDeviceInfo().getScreenWidth())))
                    .setStyle(new DialogButtonConfig()
                            .setCancelable(false)
                            .setPosition(0))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEventWithHandle(DialogEvent event, DialogHandle handle) {
                            super.onEventWithHandle(event, handle);
                            // Only event position 1005 tracks a click, navigates to the popup's
                            // jump URL and closes the dialog.
                            if (event.getPosition() == 1005) {
                                LegoUtil.trackWithParams(
                                        "oprationDialog", "click",
                                        "alterId", dialogVo.getAlterId()
                                );
                                Router.parseUrl(dialogVo.getJumpUrl()).navigate(MainActivity.this);
                                if (handle != null) {
                                    handle.close(null);
                                }
                            }
                        }
                    }).show(getSupportFragmentManager());
            LegoUtil.trackWithParams(
                    "oprationDialog", "show",
                    "alterId", dialogVo.getAlterId()
            );
            // Clearing the field shows each fetched popup only once, even though onResume calls
            // this method again.
            operationDialogVo = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginTypeEvent event) {
        // Ignores events that carry no login info.
        if (event == null || event.getLoginTypeInfo() == null) {
            return;
        }
        if (event.getLoginTypeInfo().isLoginSuccess()) {
            // After login the popup is fetched again, and that fetch can return a different
            // result.
            requestOperationDialog();
            // A web start that needed login passed its WebStartVo to the login page as TARGET.
            if (event.getLoginTypeInfo().getObjects() instanceof WebStartVo) {
                WebStartHelper.goNative(this, (WebStartVo) event.getLoginTypeInfo().getObjects());
            }
        }
    }
}
