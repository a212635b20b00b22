/*
 * Asks the server for the latest app version, caches it, passes the result on, and prompts the
 * user when a newer downloadable build exists. checkUpdate sends ApkUpdateRequest bound to the
 * activity's cancellable. On success it stores the version under onlineVersionName, forwards the
 * result to the optional caller and posts an UpdateEvent. It then asks isUpdateAvailable whether
 * showUpdateDialog should run. A forced update gives a dialog marked not cancelable and not
 * closable with back, where any choice but download calls exitApp; an optional update can be
 * closed with back.
 */
package com.ralsavex.check.bussiness.update;

import android.os.Build;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ralsavex.check.R;
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.cache.KVCache;
import com.ralsavex.check.bussiness.update.event.UpdateEvent;
import com.ralsavex.check.bussiness.update.request.ApkUpdateRequest;
import com.ralsavex.check.bussiness.update.vo.CheckApkUpdateResultVo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.util.device.AppUtils;

public class ApkUpdateHelper {
    /**
     * Returns at once for a null activity, with no request and no caller callback. showLoading
     * drives both the activity's loading indicator and the error toasts, so passing false keeps
     * the check silent apart from any update dialog. caller may be null; when set, it gets each
     * outcome before this helper reacts further.
     */
    public static void checkUpdate(final CheckSupportBaseActivity activity, final boolean showLoading, final IReqWithEntityCaller<CheckApkUpdateResultVo> caller) {
        if (activity == null) {
            return;
        }
        if (showLoading) {
            activity.setLoading(true);
        }

        FormRequestEntity.get().addReqParamInfo(ApkUpdateRequest.class).send(activity.getCancellable(), new IReqWithEntityCaller<CheckApkUpdateResultVo>() {

            @Override
            public void onSuccess(@Nullable CheckApkUpdateResultVo result, IRequestEntity requestEntity) {
                if (showLoading) {
                    activity.setLoading(false);
                }

                //更新在线版本号
                KVCache.getInstance().putString("onlineVersionName", result == null ? "" : result.getVersionNumber());
                if (caller != null) {
                    caller.onSuccess(result, requestEntity);
                }

                // Posted on each success, even when no update is offered. It comes after the cache
                // write, so subscribers reading onlineVersionName see the new value; a null result
                // is cached as an empty string.
                EventBusHelper.post(new UpdateEvent());
                // The dialog depends only on the result, not on showLoading, so a silent check can
                // still prompt the user.
                if (isUpdateAvailable(result)) {
                    showUpdateDialog(activity, result);
                }
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                if (showLoading) {
                    activity.setLoading(false);
                }
                if (caller != null) {
                    caller.onFail(responseErrorEntity, requestEntity);
                }

                if (showLoading) {
                    // An empty server message falls back to a generic string resource.
                    if (TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                    } else {
                        ToastMaker.make(responseErrorEntity.getRespErrorMsg(), ToastStyle.ALERT).show();
                    }
                }

            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                if (showLoading) {
                    activity.setLoading(false);
                }

                if (caller != null) {
                    caller.onError(reqError, requestEntity);
                }

                if (showLoading) {
                    // Unlike onFail, the request error's own details are never shown; the generic
                    // string resource is always used.
                    ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
                }
            }

        });
    }

    /**
     * 显示更新对话框
     */
    private static void showUpdateDialog(final CheckSupportBaseActivity activity, final CheckApkUpdateResultVo resultVo) {
        // Guards direct calls; checkUpdate only reaches here after isUpdateAvailable has already
        // rejected null.
        if (resultVo == null) {
            return;
        }
        // Constant-first equals tolerates a null updateType, which, like any value other than
        // TYPE_FORCE_UPDATE, takes the optional branch.
        if (CheckApkUpdateResultVo.TYPE_FORCE_UPDATE.equals(resultVo.getUpdateType())) {
            DialogBuilder.create().setToken("CheckTitleContentLeftGravityLeft_AndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle("更新提示")
                            .setContent(resultVo.getDescription())
                            .setOptions(new String[]{"退出切克", "立即更新"}))
                    .setStyle(new DialogButtonConfig()
                            .setCloseOnBack(false)
                            .setCancelable(false))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            super.onEvent(event);
                            // Event position 1002 starts the download; every other event position
                            // exits the app, so this dialog offers no way to stay on the installed
                            // version.
                            if (event.getPosition() == 1002) {
                                // The target file name is built from the server version, so
                                // version 2.5.0 is saved as check2.5.0.apk.
                                ApkUpdater apkUpdater = new ApkUpdater(activity, resultVo, "check" + resultVo.getVersionNumber() + ".apk");
                                apkUpdater.startDownload();
                                activity.setLoadingDialog(true, false);
                            } else {
                                exitApp(activity);
                            }
                        }
                    })
                    .show(activity.getSupportFragmentManager());
        } else {
            DialogBuilder.create().setToken("CheckTitleContentLeftGravityLeft_AndRightTwoBtnType")
                    .setConfig(new DialogConfig()
                            .setTitle("更新提示")
                            .setContent(resultVo.getDescription())
                            .setOptions(new String[]{"下次再说", "立即更新"}))
                    .setStyle(new DialogButtonConfig()
                            .setCloseOnBack(true)
                            .setCancelable(false))
                    .setCallback(new DialogCallback() {
                        @Override
                        public void onEvent(DialogEvent event) {
                            super.onEvent(event);
                            // Other events do nothing, and this dialog can also be closed with
                            // the back key.
                            if (event.getPosition() == 1002) {
                                // Same file naming as the forced branch, but no loading dialog
                                // follows.
                                ApkUpdater apkUpdater = new ApkUpdater(activity, resultVo, "check" + resultVo.getVersionNumber() + ".apk");
                                apkUpdater.startDownload();
                            }
                        }
                    })
                    .show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Finishes every activity sharing this activity's task affinity, using the platform method
     * from API 16 and ActivityCompat below it, then kills the app's own process; a null activity
     * does nothing.
     */
    private static void exitApp(CheckSupportBaseActivity activity) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.finishAffinity();
            } else {
                ActivityCompat.finishAffinity(activity);
            }
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * True only when the result is non-null, carries a non-empty URL, and compareVersion of the
     * installed version against the server version is negative.
     */
    public static boolean isUpdateAvailable(CheckApkUpdateResultVo result) {
        return result != null && !TextUtils.isEmpty(result.getUrl()) && AppUtil.compareVersion(AppUtil.getAppVersion(), result.getVersionNumber()) < 0;
    }

}
