/*
 * Cancels a match on a beg-buy demand. execute follows the same flow as the plain cancel action,
 * but sends the item's info id instead of the beg-buy id. It shows a loading state while the
 * request runs and clears it in every callback. On success it shows a message and posts a refresh
 * event; on failure or error it shows the best available message.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.CancelMatchBuyingDemandRequest;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

public class CancelMatchBuyingDemandAction extends BegBuyDetailAddressBase {
    @Override
    protected void execute() {
        // Keeps the base click tracking; the base class requires this call.
        super.execute();
        fragment.toggleLoading(true);
        FormRequestEntity.get()
                .addReqParamInfo(CancelMatchBuyingDemandRequest.class)
                .setInfoId(orderButton.getData().getInfoId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object object, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        ListenerRegistry.showMessage("取消匹配求购成功", ToastStyle.SUCCESS);
                        // Reloads the page so the cancelled match is reflected.
                        postRefreshEvent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity error, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Shows the server's message when it is non-empty, otherwise the fixed
                        // generic error text.
                        ListenerRegistry.showMessage(error != null && !TextUtils.isEmpty(error.getRespErrorMsg()) ? error.getRespErrorMsg() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Same fallback rule, applied to the request-level error.
                        ListenerRegistry.showMessage(reqError != null && !TextUtils.isEmpty(reqError.getMessage()) ? reqError.getMessage() : "服务端错误，请稍后重试", ToastStyle.ALERT);
                    }
                });
    }
}
