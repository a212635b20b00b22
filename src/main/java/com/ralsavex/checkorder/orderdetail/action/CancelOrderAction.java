/*
 * Cancels an order once the user picks a reason. execute runs the base tracking step and then
 * shows a reason-picker dialog built from the sheet info. Picking a reason calls cancelOrder,
 * which sends a buyer or seller cancel request depending on the button's op id. The fragment's
 * loading indicator stays on while that request runs, and a successful cancel ends in
 * refreshOrder.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.order.OrderButtonExtraVo;
import com.ralsavex.check.base.order.OrderSheetInfoVo;
import com.ralsavex.check.base.order.RefundReasonVo;
import com.ralsavex.checkorder.R;
import com.ralsavex.checkorder.orderdetail.request.CancelBuyerOrderRequest;
import com.ralsavex.checkorder.orderdetail.request.CancelSellerOrderRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.orderdetail.vo.RefundReasonVoWrapper;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.util.device.AppUtils;

public class CancelOrderAction extends OrderButtonAction {

    @Override
    protected void execute() {
        super.execute();
        OrderSheetInfoVo sheetInfoVo = buttonVo.getData().getSheetInfo();
        // Without sheet info there is no title or reason list to show, so the click ends here
        // after tracking.
        if (sheetInfoVo == null) {
            return;
        }

        // The dialog reads its reason rows from this wrapper, which holds the sheet info's choice
        // list.
        RefundReasonVoWrapper wrapper = new RefundReasonVoWrapper();
        wrapper.setData(sheetInfoVo.getChoiceList());
        // The options are ordered cancel, then confirm, and setCancelable(true) lets the user
        // dismiss the dialog without choosing.
        DialogBuilder.create()
                .setToken("CheckOrderCancelOrderSelectReason")
                .setStyle(new DialogButtonConfig()
                        .setPosition(1)
                        .setCancelable(true)
                )
                .setConfig(new DialogConfig()
                        .setTitle(sheetInfoVo.getTitle())
                        .setOptions(new String[]{AppUtils.getAppProvider().getString(R.string.cancel),
                                AppUtils.getAppProvider().getString(R.string.check_order_sure)})
                        .setData(wrapper)
                )
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEvent(DialogEvent event) {
                        if (event == null) return;
                        // 1001：左侧取消按钮
                        if (event.getPosition() == 1001) {
                            return;
                        }

                        // The request starts only when the event's data is a RefundReasonVo. An
                        // event with any other payload, or none, does nothing.
                        final Object data = event.getData();
                        if (data instanceof RefundReasonVo) {
                            cancelOrder((RefundReasonVo) data);
                        }
                    }
                })
                .show(fragment.getFragmentManager());
    }

    private void cancelOrder(RefundReasonVo vo) {
        final OrderButtonExtraVo extraVo = buttonVo.getData();
        // The factory maps both cancelOrderFromBuyer and cancelOrderFromSeller to this class. Only
        // the exact buyer id picks the buyer request, and every other op id sends the seller
        // request. Both requests carry the order id and the chosen reason's id.
        boolean isBuyer = "cancelOrderFromBuyer".equals(buttonVo.getOpId());
        // Loading is switched on before sending, and each callback below switches it off as its
        // first step.
        fragment.toggleLoading(true);
        (isBuyer ?
                FormRequestEntity.get()
                        .addReqParamInfo(CancelBuyerOrderRequest.class)
                        .withOrderId(extraVo.getOrderId())
                        .withCancelReasonId(vo.getReasonId())
                : FormRequestEntity.get()
                .addReqParamInfo(CancelSellerOrderRequest.class)
                .withOrderId(extraVo.getOrderId())
                .withCancelReasonId(vo.getReasonId()))

        .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
            @Override
            public void onSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                onCancelSuccess(onlyMsgVo, requestEntity);
            }

            // This is a plain helper on the anonymous callback, not an interface method. The
            // OnlyMsgVo body is never read, so a null body still counts as success.
            public void onCancelSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                StatusBarUtil.showToast("取消订单成功", ToastStyle.SUCCESS);
                // Posts an OrderChangedEvent for this order id and also notifies the remote
                // service.
                refreshOrder();
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                // This is the fallback text. A non-null error entity with a non-empty message
                // replaces it.
                String message = "服务端错误，请稍后重试";
                if (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    message = responseErrorEntity.getRespErrorMsg();
                }
                StatusBarUtil.showToast(message, ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                // Follows the same rule as onFail, but the preferred message comes from the
                // ReqError.
                String message = "服务端错误，请稍后重试";
                if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                    message = reqError.getMessage();
                }
                StatusBarUtil.showToast(message, ToastStyle.ALERT);
            }
        });
    }
}
