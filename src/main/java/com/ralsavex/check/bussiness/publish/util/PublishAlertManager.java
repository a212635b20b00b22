/*
 * Fetches first-publish alert info and shows it once its key has no shown flag. requestAlert
 * clears the cached alert and stores the async server result in the static pendingAlert, and a
 * later showAlertIfNeeded can only show something after that response has arrived. The flag is
 * written only when the second option is tapped, which also posts a CommonCheckBase event, so
 * cancelling leaves the alert eligible to show again.
 */
package com.ralsavex.check.bussiness.publish.util;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.publish.request.FirstPublishAlertRequest;
import com.ralsavex.check.bussiness.publish.vo.PublishAlertVo;
import com.ralsavex.modulecheckpublish.common.event.CommonCheckBase;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

/**
 * 管理首次发布提示弹窗：同一个 key 只显示一次，
 * 点击确认后记录已显示并发送事件
 */
public class PublishAlertManager {

    /**
     * Shared across all callers; null until a successful response and replaced wholesale by each
     * requestAlert.
     */
    private static PublishAlertVo pendingAlert;

    public static boolean showAlertIfNeeded(FragmentManager fragmentManager) {
        String key = pendingAlert == null ? null : pendingAlert.generateKey();
        // A null pendingAlert or empty key means nothing to show; true tells the caller a dialog
        // was opened.
        if (!TextUtils.isEmpty(key) && !isAlertShown(key)) {
            showAlertDialog(fragmentManager, pendingAlert);
            return true;
        }
        return false;
    }

    private static void showAlertDialog(FragmentManager fragmentManager, PublishAlertVo alertVo) {
        // Options are ordered cancel then confirm, so confirm is the second button; cancelable is
        // off.
        DialogBuilder.create().setToken("CheckTitleContentLeftGravityLeft_AndRightTwoBtnType").setConfig(new DialogConfig().setTitle(alertVo.getTitle())
                .setContent(alertVo.getContent())
                .setOptions(new String[]{alertVo.getCancelButtonText(), alertVo.getConfirmButtonText()}))
                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0)).setCallback(new DialogCallback() {
            @Override
            public void onEvent(DialogEvent dialogEvent) {
                if (dialogEvent.getPosition() == 1002) {
                    // The key is read from pendingAlert at tap time rather than from alertVo, so a
                    // requestAlert issued while the dialog is open changes which key gets marked.
                    markAlertShown(pendingAlert == null ? null : pendingAlert.generateKey());
                    EventBusHelper.post(new CommonCheckBase());
                }
            }
        }).show(fragmentManager);
    }

    public static void requestAlert(String spuId, String sellType) {
        // Cleared first so an alert from an earlier spu is not shown while this request is pending
        // or after it fails.
        pendingAlert = null;
        FormRequestEntity.get().addReqParamInfo(FirstPublishAlertRequest.class).setSpuId(spuId).setSellType(sellType)
                .send(null, new IReqWithEntityCaller<PublishAlertVo>() {
                    @Override
                    public void onSuccess(@Nullable PublishAlertVo result, IRequestEntity requestEntity) {
                        onAlertLoaded(result, requestEntity);
                    }

                    private void onAlertLoaded(@Nullable PublishAlertVo result, IRequestEntity requestEntity) {
                        // A null result leaves nothing pending, so showAlertIfNeeded returns
                        // false.
                        pendingAlert = result;
                    }

                    // Errors and failures leave pendingAlert null from the reset above.
                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        // ignore
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        // ignore
                    }
                });

    }

    public static boolean isAlertShown(String key) {
        // Flags live in temp prefs under a prefix plus the key, and default to false when never
        // written.
        return AppUtils.getTempPrefs().getBoolean("PublishAlert_" + key, false);
    }

    private static void markAlertShown(String key) {
        AppUtils.getTempPrefs().setBoolean("PublishAlert_" + key, true);
    }
}
