/*
 * Ships the consigned goods. execute sends FleeingGoodsRequest with the order id, plus the info id
 * as flash id. On success it shows a toast, finishes the hosting activity, posts an
 * OrderDetailCloseEvent and then the consign refresh event. On failure the page stays open and
 * shows the server message or a generic fallback.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.bussiness.consign.detail.request.FleeingGoodsRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.model.OrderDetailCloseEvent;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

/**
 * description: 发货点击处理
 */
public class ShipButtonHandler extends ConsignButtonHandler {
    @Override
    protected void execute() {
        super.execute();
        // Cleared first in every callback, before any toast or navigation.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(FleeingGoodsRequest.class)
                .withOrderId(buttonVo.getData().getOrderId())
                .withFlashId(buttonVo.getData().getInfoId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo data, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        ToastMaker
                                .make("发货成功", ToastStyle.SUCCESS)
                                .show();
                        // The fragment may be detached by the time the response arrives; finishing
                        // is then skipped, but both events are still posted.
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().finish();
                        }
                        // finish only requests closing and returns, so this callback goes on to
                        // post both events.
                        EventBusHelper.post(new OrderDetailCloseEvent());
                        // Posted last; it is skipped silently if buttonVo data is null.
                        postRefreshEvent();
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
}
