/*
 * Handles a button whose only effect is a server call. execute tracks the click, shows loading and
 * sends ConsignConfirmAddressRequest with the bound consign id. On success it hides loading and
 * posts a refresh event for that consign without any message; on failure or error it hides loading
 * and shows a toast with the server's message or a generic fallback.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.ConsignConfirmAddressRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

/**
 * Description :
 * 服务端返回msg
 */
public class OnlyMsgConsignAction extends ConsignButtonAction {

    @Override
    protected void execute() {
        super.execute();
        // Loading is switched on here and switched off first thing in each of the three callbacks.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(ConsignConfirmAddressRequest.class)
                .setConsignId(buttonVo.getData().getConsignId()).send(fragment.getCancellable(),
                new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo rawData,
                            IRequestEntity requestEntity) {
                        // rawData is passed along but never read, so success alone triggers the
                        // refresh.
                        handleSuccess(rawData, requestEntity);
                    }

                    void handleSuccess(@Nullable OnlyMsgVo result, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // postRefreshEvent posts nothing if the button data has become null by the
                        // time the response arrives.
                        postRefreshEvent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The fallback applies when errorEntity is null or carries an empty
                        // message.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Network-level errors use the ReqError message when present and the same
                        // fallback otherwise.
                        String errMsg = "服务端错误，请稍后重试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }
}
