/*
 * Runs a two-step cancel. execute sends CancelConsignToastRequest for the bound consign and shows
 * the returned RenewAlertInfoVo in a non-cancelable dialog with the token renewConsign. An event
 * at position 1002 calls cancelConsign, which sends CancelConsignRequest and on success shows a
 * toast and posts a refresh event. Loading is switched on before each request and off in every
 * callback of that request. Both requests read the consign id from buttonVo when they are sent, so
 * the bound data has to stay set until the dialog is confirmed.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.CancelConsignRequest;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.CancelConsignToastRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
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

/**
 * Description : 弹出续回提示，确认后取消寄存
 */
public class RenewConsignAction extends ConsignButtonAction {

    @Override
    protected void execute() {
        super.execute();
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(CancelConsignToastRequest.class)
                .setConsignId(buttonVo.getData().getConsignId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<RenewAlertInfoVo>() {
                    // These callbacks lack @Override but have the same signatures the other
                    // actions override, so they still override the caller's methods.
                    public void onSuccess(@Nullable RenewAlertInfoVo rawData,
                            IRequestEntity requestEntity) {
                        // Loading ends before the dialog appears, so nothing is loading while the
                        // user decides.
                        fragment.toggleLoading(false);
                        // rawData may be null and goes into the config unchanged; the config sets
                        // no title, content or options of its own.
                        DialogBuilder.create()
                                .setToken("renewConsign")
                                .setConfig(new DialogConfig().setData(rawData))
                                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                .setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        super.onEvent(event);
                                        // Only position 1002 starts the cancel request; any other
                                        // event sends nothing and leaves the consign as it is.
                                        if (event.getPosition() == 1002) {
                                            cancelConsign();
                                        }
                                    }
                                }).show(fragment.getFragmentManager());
                    }

                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The fallback applies when errorEntity is null or its message is empty.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        String errMsg = "服务端错误，请稍后重试";
                        // Request errors use the ReqError message when it is non-empty.
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * 取消寄卖
     */
    private void cancelConsign() {
        // This is the second loading phase; the first already ended in the prompt's onSuccess.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(CancelConsignRequest.class)
                .setConsignId(buttonVo.getData().getConsignId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    public void onSuccess(@Nullable OnlyMsgVo rawData,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The toast is shown immediately, before the refresh event is posted,
                        // rather than being handed to the event as a runnable.
                        ToastMaker.make("取消寄存成功", ToastStyle.SUCCESS).show();
                        // This is posted without a runnable; nothing further runs after the
                        // refresh.
                        postRefreshEvent();
                    }

                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Failure here leaves the consign uncanceled and shows the server message
                        // or the fallback.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        String errMsg = "服务端错误，请稍后重试";
                        // The same fallback rule applies to request errors during cancellation.
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }
}
