/*
 * Base screen class that the app's activities extend. It gives each activity a unique log tag, a
 * cancellable request controller, one loading dialog, the floating-ball drag view and page
 * tracking. onCreate restores or builds the tag, renews the controller, injects router parameters,
 * handles a floating-ball jump and registers the drag receiver; onDestroy cancels the controller,
 * drops the dialog and unregisters that receiver. Most start paths and both finish paths go
 * through PermissionDialogs first, so a launch can be refused or a finish postponed while a
 * permission request runs. The shared static StateFlags let back presses be ignored while a dialog
 * is dismissing, and onPause clears them.
 */
package com.ralsavex.base.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.R;
import com.ralsavex.base.config.ApiConfig;
import com.ralsavex.base.page.lib.ZZSlideBackActivity;
import com.ralsavex.base.permission.PermissionDialogs;
import com.ralsavex.base.permission.PermissionManager;
import com.ralsavex.base.permission.PermissionMarker;
import com.ralsavex.base.planet.DragView;
import com.ralsavex.base.planet.PlanetManager;
import com.ralsavex.check.support.share.internal.ShareManager;
import com.ralsavex.netcontroller.interfaces.ICancellable;
import com.ralsavex.lookup.ResourceLookup;
import com.ralsavex.uilib.dialog.event.StateFlags;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.systemui.RomUtils;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

public class BaseActivity extends ZZSlideBackActivity implements View.OnClickListener, PermissionMarker {
    /** 全局cancellable控制器 **/
    private ICancellable cancellable = new ICancellable.Builder().build(ApiConfig.isDebug, getClass().getName());

    //region loading对话框
    private ZZLoadingDialog loadingDialog;
    //endregion
    /** Lifecycle debug info **/
    protected String TAG;

    /**
     * Floating-ball view added to the content root in onStart and removed in onStop; it is null
     * whenever it is not attached.
     */
    protected DragView dragView;

    /**
     * Set at construction and reset in onRestart; its last nine digits become the second half of
     * the page code.
     */
    protected long pageStartTime = System.currentTimeMillis();

    static {
        // Runs once when the class loads, before any activity instance exists, so image view setup
        // is done before any subclass builds its views.
        ZZSimpleDraweeView.ensureInitialized();
    }

    /**
     * The tag stays empty until onCreate, so getTag returns an empty string for log calls made
     * before then.
     */
    public BaseActivity() {
        TAG = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only while a dialog is both shown and dismissing, as the shared
        // StateFlags report; onPause clears both flags.
        if (keyCode == KeyEvent.KEYCODE_BACK && StateFlags.dismissing && StateFlags.isShow) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Any back press during a dialog dismiss is ignored, and exceptions from the framework's
        // back handling are printed and swallowed.
        if (StateFlags.dismissing) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ICancellable getCancellable() {
        return cancellable;
    }

    /**
     * The tag is read back from the "UNIQUE_TAG" key that onSaveInstanceState writes, so a
     * recreated activity keeps its tag; otherwise buildTag makes one such as "MainActivity_"
     * followed by the hash code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //更新tag
        TAG = (savedInstanceState != null && (null != (TAG = savedInstanceState.getString("UNIQUE_TAG"))))
                ? TAG : buildTag(this);

        // The field initializer already built a controller, but a cancelled one (onDestroy cancels
        // it) is replaced so new requests are tied to a live controller.
        if (cancellable == null || cancellable.isCancel()) {
            cancellable = new ICancellable.Builder().build(ApiConfig.isDebug, getClass().getName());
        }
        // Parameters are injected before super.onCreate, so they are set before any subclass code
        // that runs after its own super.onCreate call.
        Router.injectActivity(this);
        super.onCreate(savedInstanceState);

        Logger.logFormat("ActivityLifeCycle: %s onCreate", getTag());

        //处理悬浮球跳转逻辑
        Intent intent = getIntent();
        // An app id extra means the page was opened from the floating ball; PlanetManager handles
        // the jump with this page's cancellable.
        String appId = AppUtils.getIntentProvider().getStringExtra(intent, PlanetManager.fromAppIdKey);
        if (!TextUtils.isEmpty(appId)) {
            PlanetManager.getInstance().handleJump(appId, getCancellable());
        }

        //初始化悬浮球接收器
        if (PlanetManager.isPending()) {
            // The receiver is registered only while the floating ball is pending; it reattaches
            // the drag view on the finish broadcast and is unregistered in onDestroy.
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PlanetManager.finishAction);
            dragReceiver = new DragReceiver();
            bm.registerReceiver(dragReceiver, intentFilter);
        }
        //添加页面跟踪日志
        if (isPageTrackingEnabled()) {
            // Stored as a client log param in the form code_time, or "0_0" for pages without a
            // lookup entry.
            Pair<String, String> pageCode = getPageCode();
            LegoClientLogManager.getInstance().putParam(AppUtils.getAppProvider().getContext(), "pageCode",
                    pageCode.first + "_" + pageCode.second);
        }
    }

    /**
     * True on API 23 and above, or on API 21 and above when the ROM is MIUI 6+ or Flyme 4+.
     */
    public boolean canUseLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || ((RomUtils.isMiuiVersionAtLeast6() || RomUtils.isFlymeVersionAtLeast4()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Router parameters are re-injected from the new extras; setIntent is not called here,
            // so getIntent still returns the old intent.
            Router.injectParams(this, intent.getExtras());
        }
    }

    @Override
    protected void onStart() {
        Logger.logFormat("ActivityLifeCycle: %s onStart", getTag());
        super.onStart();
        // The drag view attaches on every start and detaches on every stop, so it exists only
        // while the page is visible.
        attachDragView();
    }

    @Override
    protected void onStop() {
        Logger.logFormat("ActivityLifeCycle: %s onStop", getTag());
        super.onStop();
        detachDragView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tag so onCreate can restore the same value after recreation.
        if (outState != null && TAG != null) {
            outState.putString("UNIQUE_TAG", TAG);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.logFormat("ActivityLifeCycle: %s onDestroy", getTag());
        super.onDestroy();
        // Cancels requests tied to this page; onCreate builds a new controller if this instance is
        // created again.
        cancellable.cancel();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        // Unregisters only when onCreate registered the receiver.
        if (dragReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(dragReceiver);
        }
    }

    /**
     * Returns "SimpleName_hashCode", or null for a null activity.
     */
    public static String buildTag(Activity activity) {
        if (activity == null) {
            return null;
        }
        return activity.getClass().getSimpleName() + "_" + activity.hashCode();
    }

    @Override
    public void startActivity(Intent intent) {
        // The launch is skipped when PermissionDialogs refuses; -1 marks a start without a result,
        // and the slide animation follows the started activity.
        if (!PermissionDialogs.getInstance().checkActivity(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, -1))) {
            return;
        }
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Starts for a result without the PermissionDialogs check; failures are printed and swallowed,
     * and the transition call still runs, with -1 for both animations when hasTransition is false.
     */
    public void startActivityWithTransition(Intent intent, boolean hasTransition, int requestCode) {
        if (hasTransition) {
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(-1, -1);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Checked here and again inside startActivityForResultChecked with hasTransition true,
        // then launched with the slide animation.
        if (!PermissionDialogs.getInstance().checkActivity(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) {
            return;
        }
        startActivityForResultChecked(intent, requestCode, true);
    }

    /**
     * hasTransition goes into the request extras and picks between the slide animations and
     * passing -1 for both.
     */
    public void startActivityForResultChecked(Intent intent, int requestCode, boolean hasTransition) {
        if (!PermissionDialogs.getInstance().checkActivity(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, hasTransition, requestCode))) {
            return;
        }
        if (hasTransition) {
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else {
            try {
                super.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            overridePendingTransition(-1, -1);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Fragment launches are checked against this activity before the framework starts them.
        if (!PermissionDialogs.getInstance().checkActivity(this,
                PermissionDialogs.getInstance().attachRequestExtras(intent, true, requestCode))) {
            return;
        }
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void finish() {
        // While a permission request runs, finishing is postponed by setting finishOnReturn and
        // returning; no animation plays then.
        if (PermissionDialogs.getInstance().requestInProgress) {
            PermissionDialogs.getInstance().finishOnReturn = true;
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Same postponement as finish; when hasSlideRightAnim is false no transition override is
     * applied.
     */
    public void finishWithOptionalAnim(boolean hasSlideRightAnim) {
        if (PermissionDialogs.getInstance().requestInProgress) {
            PermissionDialogs.getInstance().finishOnReturn = true;
            return;
        }
        super.finish();
        if (hasSlideRightAnim) {
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a click on the root content view hides the keyboard.
        if (v.getId() == android.R.id.content) {
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and a view holds focus, because that view's
        // window token is needed.
        if (imm.isActive()) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onOptionalAction(int actionId) {
    }

    public String getTag() {
        return TAG;
    }

    public void setLoading(boolean visible) {
        setLoadingDialog(visible, true);
    }

    /**
     * One dialog is kept: cancelable and the loading text apply only when it is built, so later
     * calls with other values reuse the first dialog until it is hidden. Hiding dismisses it and
     * clears the field, so the next show builds a new one. Does nothing after destroy on API 18
     * and above, and errors from show are logged.
     */
    public void setLoadingDialog(boolean visible, boolean cancelable) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if(isDestroyed()) {
                return;
            }
        }
        if (visible) {
            if (loadingDialog == null) {
                loadingDialog = new ZZLoadingDialog.Builder(this).setCancelable(cancelable)
                        .setText(getText(R.string.loading_tip).toString()).setBusy(true).build();
            }
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Logger.logFormat(TAG + " -> mBusyDialog.show() error", e);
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

    /**
     * Same show and hide rules as setLoadingDialog with the given message; a dialog already built
     * keeps its earlier text.
     */
    public void setLoadingMessage(boolean visible, String message, boolean cancelable) {
        if (visible) {
            if (loadingDialog == null) {
                loadingDialog = new ZZLoadingDialog.Builder(this).setCancelable(cancelable)
                        .setText(message).setBusy(true).build();
            }
            try {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            } catch (Exception e) {
                Logger.logFormat(TAG + " -> mBusyDialog.show() error", e);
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

    public void setLoadingText(boolean visible, String text) {
        setLoadingMessage(visible, text, true);
    }

    @Override
    protected void onRestart() {
        // A new start time gives the page code a fresh second part, and the param is put again
        // below for the returning page.
        pageStartTime = System.currentTimeMillis();
        Logger.logFormat("ActivityLifeCycle: %s onRestart", getTag());
        super.onRestart();

        // A loading dialog is dismissed on return while ShareManager reports sharing.
        if (ShareManager.isSharing()) {
            setLoading(false);
        }
        if (isPageTrackingEnabled()) {
            Pair<String, String> pageCode = getPageCode();
            LegoClientLogManager.getInstance().putParam(AppUtils.getAppProvider().getContext(), "pageCode",
                    pageCode.first + "_" + pageCode.second);
        }
    }

    @Override
    protected void onResume() {
        Logger.logFormat("ActivityLifeCycle: %s onResume", getTag());
        super.onResume();
        // Both permission helpers get onResume after the framework's.
        PermissionDialogs.getInstance().onResume();
        PermissionManager.getInstance().onResume();
    }

    @Nullable
    public static FragmentActivity getCurrentFragmentActivity() {
        // The cast needs the top activity to be a FragmentActivity; null is returned as is.
        return (FragmentActivity) AppUtils.getAppProvider().getTopActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareManager receives every result after the framework, whatever the request code.
        ShareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Logger.logFormat("ActivityLifeCycle: %s onPause", getTag());
        super.onPause();
        // Clears the shared dialog flags so back works again once the page leaves the front.
        StateFlags.dismissing = false;
        StateFlags.isShow = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permission helpers receive every permission result after the framework.
        PermissionDialogs.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //region 悬浮球相关脚本
    private DragReceiver dragReceiver;

    private boolean hasDragViewSupport() {
        // The drag view is used only when a floating ball has an app id.
        return PlanetManager.getFromAppId() != null;
    }

    private void attachDragView() {
        if (!hasDragViewSupport()) {
            return;
        }
        // Rebuilds the view when none exists or the old one has lost its parent.
        if (dragView == null || dragView.getParent() == null) {
            dragView = PlanetManager.attachView(this, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    private void detachDragView() {
        if (dragView != null) {
            // Removes the view from the content root and clears the field so the next start
            // attaches a fresh one.
            PlanetManager.detachView((ViewGroup) findViewById(android.R.id.content), dragView);
            dragView = null;
        }

    }

    /**
     * Handles PlanetManager's finish broadcast by reattaching the drag view.
     */
    private class DragReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            attachDragView();
        }
    }
    //endregion

    @NonNull
    public Pair<String, String> getPageCode() {
        // Example: a lookup code "home" with pageStartTime 1700000123456 gives ("home", "123456");
        // an empty lookup gives ("0", "0").
        String pageCode = ResourceLookup.lookup(getClass().getName());
        return TextUtils.isEmpty(pageCode)
                ? new Pair<String, String>("0", "0")
                : new Pair<String, String>(pageCode, Long.toString(pageStartTime % 1000000000L));
    }

    /**
     * Subclasses return false to keep onCreate and onRestart from writing the page code.
     */
    public boolean isPageTrackingEnabled() {
        return true;
    }
}
