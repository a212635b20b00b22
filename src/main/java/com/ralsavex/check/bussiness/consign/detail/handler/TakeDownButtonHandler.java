/*
 * Takes a consignment off the shelf. execute sends FlashGoodsOffShelveRequest with the button's
 * info id. On success it shows a success toast and posts the consign refresh event, while the page
 * stays open. On failure it shows the server message or a generic fallback and posts nothing.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.bussiness.consign.detail.request.FlashGoodsOffShelveRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

/**
 * description: 撤下处理
 */
public class TakeDownButtonHandler extends ConsignButtonHandler {
    @Override
    protected void execute() {
        super.execute();
        // Shown before sending and cleared first in each of the three callbacks.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(FlashGoodsOffShelveRequest.class)
                .withInfoId(buttonVo.getData().getInfoId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo data, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make("下架成功", ToastStyle.SUCCESS)
                                .show();
                        // Unlike ShipButtonHandler, the activity is left open and only the refresh
                        // event is posted.
                        postRefreshEvent();
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                        // A null error entity or an empty message falls back to the generic
                        // server-error text.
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
}
