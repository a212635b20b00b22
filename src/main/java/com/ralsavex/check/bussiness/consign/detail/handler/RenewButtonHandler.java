/*
 * Renews a consignment in two server steps. execute fetches renewal details with
 * GoodsRenewViewRequest and shows them in a non-cancelable renewConsign dialog. If the user
 * confirms, requestPay asks PayInfoRequest for a payment URL and routes to it without a context. A
 * later activity result with result code 1001 posts the refresh event. Each request shows loading
 * before it is sent and clears it in all three of its callbacks, and errors are shown as toasts.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.consign.detail.request.GoodsRenewViewRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.modulecheckpublish.sellingdetail.request.PayInfoRequest;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.PayUrlVo;
import com.ralsavex.modulecheckpublish.sellingdetail.vo.RenewAlertInfoVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * description: 续费处理
 */
public class RenewButtonHandler extends ConsignButtonHandler {
    @Override
    protected void execute() {
        super.execute();
        // No confirmation is asked here; any alert in the button data was already handled by
        // onClick before execute runs.
        requestRenew();
    }

    private void requestRenew() {
        // Cleared in each callback below, so any new callback path added here must clear it too.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(GoodsRenewViewRequest.class)
                .withInfoId(buttonVo.getData().getInfoId())
                .withType("0")
                .send(fragment.getCancellable(), new IReqWithEntityCaller<RenewAlertInfoVo>() {
                    @Override
                    public void onSuccess(@Nullable RenewAlertInfoVo data, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        // The dialog registered under renewConsign receives the response as its
                        // data. This handler reads none of its fields, and the data may be null.
                        DialogBuilder.create()
                                .setToken("renewConsign")
                                .setConfig(new DialogConfig()
                                        .setData(data))
                                .setStyle(new DialogButtonConfig()
                                        .setCancelable(false)
                                        .setPosition(0))
                                .setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        super.onEvent(event);
                                        // 1002: confirm button
                                        switch (event.getPosition()) {
                                            case 1002:
                                                // Confirming starts the second request; any other
                                                // dialog event ends the flow without a pay request.
                                                requestPay();
                                                break;
                                        }
                                    }
                                })
                                .show(fragment.getFragmentManager());
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                        // A failed view request stops the flow before any dialog is shown.
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make(errEntity != null && !TextUtils.isEmpty(errEntity.getRespErrorMsg()) ? errEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT)
                                .show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make(error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT)
                                .show();
                    }
                });
    }

    private void requestPay() {
        // Loading is shown again for the pay request, because it was cleared when the renewal
        // response arrived.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(PayInfoRequest.class)
                .setInfoIds(buttonVo.getData().getInfoId())
                .setPayType("1")
                .send(fragment.getCancellable(), new IReqWithEntityCaller<PayUrlVo>() {
                    @Override
                    public void onSuccess(@Nullable PayUrlVo data, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        // A successful response without a pay URL is treated as a server error,
                        // since there is nothing to route to.
                        if (data == null || TextUtils.isEmpty(data.getPayUrl())) {
                            ToastMaker
                                    .make("服务端错误，请稍后重试", ToastStyle.ALERT)
                                    .show();
                            return;
                        }
                        Router.parseUrl(data.getPayUrl())
                                .putString("needConfirmPay", toString())
                                .jumpWithoutContext();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make(errEntity != null && !TextUtils.isEmpty(errEntity.getRespErrorMsg()) ? errEntity.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT)
                                .show();
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make(error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT)
                                .show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1001 triggers a refresh. Request code and data are not checked, so any
        // result with that code does.
        if (resultCode == 1001) {
            postRefreshEvent();
        }
    }
}
