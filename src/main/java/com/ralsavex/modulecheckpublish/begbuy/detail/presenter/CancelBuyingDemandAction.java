/*
 * Cancels the beg-buy demand when its button is confirmed. execute reports the click through the
 * base class, shows a loading state and sends a form request carrying the beg-buy id. The request
 * is tied to the fragment's cancellable. Every callback clears the loading state; success then
 * shows a message and posts a refresh event, while failure and error show the best message
 * available.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.CancelBuyingDemandRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

public class CancelBuyingDemandAction extends BegBuyDetailAddressBase {
    @Override
    protected void execute() {
        // Keeps the base click tracking; the base class requires this call.
        super.execute();
        fragment.toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfo(CancelBuyingDemandRequest.class)
                .setBuyDemandId(orderButton.getData().getBegBuyId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object object, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        ListenerRegistry.showMessage("取消求购成功", ToastStyle.SUCCESS);
                        // Asks the page to reload so the cancelled state is shown.
                        postRefreshEvent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Uses the server's error text when present; a null error or an empty
                        // message falls back to the fixed generic text.
                        ListenerRegistry.showMessage(error != null && !TextUtils.isEmpty(error.getRespErrorMsg()) ? error.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Same fallback rule, applied to the request-level error's message.
                        ListenerRegistry.showMessage(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }
                });
    }
}
