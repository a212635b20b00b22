/*
 * Starts paying for the order. It sends the order id, pay id and merchant id to get a web payment
 * URL, then routes to that URL from the bound fragment. Loading covers the request. A null success
 * body, a failure or an error each end in an alert toast, and the default text differs from the
 * other actions.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.checkorder.base.vo.MWebPayVo;
import com.ralsavex.checkorder.confirmorder.request.GeneralMWebPayUrlRequest;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.zzrouter.dispatch.Router;

/**
 * 支付
 */
public class PayAction extends OrderButtonAction {

    @Override
    protected void execute() {
        super.execute();
        // Loading is switched on here and cleared first thing in each callback.
        fragment.toggleLoading(true);
        // All three ids come straight from the button data. Null values are passed on to the
        // request unchanged.
        FormRequestEntity.get().addReqParamInfo(GeneralMWebPayUrlRequest.class)
                .withOrderId(buttonVo.getData().getOrderId())
                .withPayId(buttonVo.getData().getPayId())
                .withMchId(buttonVo.getData().getMchId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<MWebPayVo>() {
                    @Override
                    public void onSuccess(@Nullable MWebPayVo mWebPayVo, IRequestEntity requestEntity) {
                        onPaySuccess(mWebPayVo, requestEntity);
                    }

                    // This is a helper that onSuccess delegates to. Unlike the other actions, the
                    // body matters here because it carries the redirect URL.
                    public void onPaySuccess(@Nullable MWebPayVo mWebPayVo, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // A success reply with no body has no URL to open, so it is shown as a
                        // failure.
                        if (null == mWebPayVo) {
                            StatusBarUtil.showToast("请求失败，请稍后再试", ToastStyle.ALERT);
                        } else {
                            // Hands the redirect URL to the router together with a needConfirmPay
                            // string extra, navigating from the bound fragment.
                            Router.parseUrl(mWebPayVo.getRedirectUrl()).putString("needConfirmPay", this.toString()).navigate(fragment);
                        }
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Default failure text, replaced when the entity has a non-empty message.
                        String message = "请求失败，请稍后再试";
                        if (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                            message = responseErrorEntity.getRespErrorMsg();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        String message = "请求失败，请稍后再试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            message = reqError.getMessage();
                        }
                        StatusBarUtil.showToast(message, ToastStyle.ALERT);
                    }
                });
    }
}
