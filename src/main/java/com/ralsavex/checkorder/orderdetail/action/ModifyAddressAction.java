/*
 * Changes an order's address in two steps. execute asks the app-level listener to open an address
 * picker, passing this object as the callback. The picker later calls onAddressSelected, which
 * sends a buyer or seller modify request. If the listener is absent, nothing happens after
 * tracking. On success the order is refreshed, and the success toast travels with the refresh
 * event instead of being shown right away.
 */
package com.ralsavex.checkorder.orderdetail.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.checkorder.orderdetail.request.ModifyBuyerAddressRequest;
import com.ralsavex.checkorder.orderdetail.request.ModifySellerAddressRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.checkorder.util.StatusBarUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

/**
 * Lets the user pick an address through ApiConfig.checkOrderListener, then sends it as the order's new
 * address. This object is the picker's callback.
 */
public class ModifyAddressAction extends OrderButtonAction implements AddressCallback {
    @Override
    protected void execute() {
        super.execute();
        // The button data's address id decides which picker request is made.
        String addressId = buttonVo.getData().getAddressId();
        if (TextUtils.isEmpty(addressId)) {
            // With no current address id, a general activity request is made. It carries only the
            // activity and this callback.
            if (ApiConfig.checkOrderListener != null) {
                ApiConfig.checkOrderListener.onActivityRequest(new ActivityCallbackHolder(fragment.getActivity(), this));
            }
        } else {
            // With an existing id, an AddressVo with only its id set is passed along with the raw
            // id, presumably so the picker can start from the current address.
            if (ApiConfig.checkOrderListener != null) {
                AddressVo addressVo = new AddressVo();
                addressVo.setId(addressId);
                ApiConfig.checkOrderListener.onAddressRequest(new AddressSelectArgs(fragment.getActivity(), addressId, addressVo, this));
            }
        }
    }

    private void modifyAddress(AddressVo vo) {
        // The picker may report no selection, and in that case no request is sent.
        if (vo == null) {
            return;
        }
        // The factory maps both modifyBuyerAddress and modifySellerAddress here. Only the exact
        // buyer id selects the buyer request, and any other op id goes to the seller request.
        boolean isBuyer = "modifyBuyerAddress".equals(buttonVo.getOpId());
        // Loading starts before the request, and every callback below clears it first.
        fragment.toggleLoading(true);
        (isBuyer ?
                FormRequestEntity.get()
                        .addReqParamInfo(ModifyBuyerAddressRequest.class)
                        .withOrderId(buttonVo.getData().getOrderId())
                        .withAddressId(vo.getId())
                : FormRequestEntity.get()
                .addReqParamInfo(ModifySellerAddressRequest.class)
                .withOrderId(buttonVo.getData().getOrderId())
                .withAddressId(vo.getId()))

        .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
            @Override
            public void onSuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                onModifySuccess(onlyMsgVo, requestEntity);
            }

            // This helper is reached only through onSuccess, and the response body is not read.
            public void onModifySuccess(@Nullable OnlyMsgVo onlyMsgVo, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                // Unlike refreshOrder, this posts the change event with a Runnable attached and
                // does not notify the remote service. The success toast lives in that Runnable,
                // not here.
                refreshOrderThen(new Runnable() {
                    @Override
                    public void run() {
                        StatusBarUtil.showToast("修改地址成功", ToastStyle.SUCCESS);
                    }
                });
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                // Fallback text, used unless the error entity carries a non-empty message.
                String message = "服务端错误，请稍后重试";
                if (responseErrorEntity != null && !TextUtils.isEmpty(responseErrorEntity.getRespErrorMsg())) {
                    message = responseErrorEntity.getRespErrorMsg();
                }
                StatusBarUtil.showToast(message, ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {
                fragment.toggleLoading(false);
                // Same fallback rule as onFail, using the ReqError's message.
                String message = "服务端错误，请稍后重试";
                if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                    message = reqError.getMessage();
                }
                StatusBarUtil.showToast(message, ToastStyle.ALERT);

            }
        });
    }

    /**
     * Entry point for the picker's result; it simply hands the chosen address to modifyAddress.
     */
    @Override
    public void onAddressSelected(AddressVo addressVo) {
        modifyAddress(addressVo);
    }
}
