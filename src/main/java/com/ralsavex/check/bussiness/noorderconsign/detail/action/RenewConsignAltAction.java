/*
 * Runs a two-step confirmation. execute sends ConfirmConsignToastRequest for the bound consign and
 * shows the returned RenewAlertInfoVo in a non-cancelable dialog with the token renewConsign. An
 * event at position 1002 calls confirmConsign, which sends ConfirmConsignRequest and on success
 * only posts a refresh event, showing no toast. Loading is switched on before each request and off
 * in every callback of that request. Both requests read the consign id from buttonVo when they are
 * sent, so the bound data must stay in place until the dialog is confirmed.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.ConfirmConsignRequest;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.ConfirmConsignToastRequest;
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
 * Description : 弹出续回提示，确认后提交并刷新
 */
public class RenewConsignAltAction extends ConsignButtonAction {

    @Override
    protected void execute() {
        super.execute();
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(ConfirmConsignToastRequest.class)
                .setConsignId(buttonVo.getData().getConsignId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<RenewAlertInfoVo>() {
                    // These callbacks have no @Override annotation, yet their signatures match the
                    // overridden ones in the other actions, so they still take effect.
                    public void onSuccess(@Nullable RenewAlertInfoVo rawData,
                            IRequestEntity requestEntity) {
                        // Loading is hidden before the dialog opens, so the page is idle while the
                        // user decides.
                        fragment.toggleLoading(false);
                        // The dialog shares its token with the cancel flow, so both flows draw the
                        // same dialog and differ only in rawData and the follow-up request.
                        DialogBuilder.create()
                                .setToken("renewConsign")
                                .setConfig(new DialogConfig().setData(rawData))
                                .setStyle(new DialogButtonConfig().setCancelable(false).setPosition(0))
                                .setCallback(new DialogCallback() {
                                    @Override
                                    public void onEvent(DialogEvent event) {
                                        super.onEvent(event);
                                        // Position 1002 is the only event that submits; any other
                                        // event sends no request.
                                        if (event.getPosition() == 1002) {
                                            confirmConsign();
                                        }
                                    }
                                }).show(fragment.getFragmentManager());
                    }

                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The fallback shows when errorEntity is null or its message is empty.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        String errMsg = "服务端错误，请稍后重试";
                        // ReqError's message replaces the fallback only when it is non-empty.
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }

    /**
     * Reached only from the dialog callback, after the prompt request has already succeeded.
     */
    private void confirmConsign() {
        // Loading restarts here because the prompt's onSuccess already switched it off.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(ConfirmConsignRequest.class)
                .setConsignId(buttonVo.getData().getConsignId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    public void onSuccess(@Nullable OnlyMsgVo rawData,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // No toast is shown on success; the refresh event alone reflects the
                        // change, and it is skipped if the button data is null.
                        postRefreshEvent();
                    }

                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // A failed confirmation leaves loading off and shows the server message or
                        // the fallback.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        String errMsg = "服务端错误，请稍后重试";
                        // Request errors during confirmation follow the same fallback rule.
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }
}
