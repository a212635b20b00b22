/*
 * Confirms the order's address with one request keyed by the order id. There is no dialog here
 * beyond the base class's optional alert. Loading shows while the request runs. On success the
 * user gets a toast and refreshOrder runs; on failure or error the user gets a toast with the
 * server's message or a fallback text.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.orderdetail.request.ConfirmAddressRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

public class ConfirmAddressAction extends OrderButtonAction {

    @Override
    protected void execute() {
        super.execute();
        // Loading is turned on before the request is sent, and every callback turns it off first.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(ConfirmAddressRequest.class)
                .withOrderId(buttonVo.getData().getOrderId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                        onConfirmAddressSuccess(onlyMsgVo, requestEntity);
                    }

                    // This helper is called only from onSuccess. The response body is ignored, so
                    // any success reply, even one with a null body, leads to the toast and the
                    // refresh.
                    public void onConfirmAddressSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        StatusBarUtil.showToast("确认地址成功", ToastStyle.SUCCESS);
                        // Broadcasts an OrderChangedEvent for this order id and notifies the
                        // remote service of the change.
                        refreshOrder();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // This default is kept unless the error entity is non-null and carries a
                        // non-empty message.
                        String message = "服务端错误，请稍后重试";
                        if (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                            message = responseErrorEntity.getRespErrorMsg();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Uses the same fallback rule as onFail, reading the message from the
                        // ReqError instead.
                        String message = "服务端错误，请稍后重试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }
                });
    }
}
