/*
 * Lets the user change the return address on a purchase request. execute asks the shared callbacks
 * either to open address entry, when the order has no address id, or to pick an address with the
 * current one preselected. Either way this presenter is the callback. The chosen address arrives
 * in onAddressSelected and is posted to the server with the purchase-request id. Success triggers
 * a refresh event that carries a toast, and failures show the server's message or a default one.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;
import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;
import com.ralsavex.check.base.util.ListenerRegistry;
import com.ralsavex.modulecheckpublish.begbuy.detail.buydemand.EditBuyDemandAddressRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishResultVo;
import com.ralsavex.modulecheckpublish.config.ShareManager;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ReqMethod;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.crouton.ToastStyle;

public class ChangeAddressPresenter extends BegBuyDetailAddressBase implements AddressCallback {
    @Override
    protected void execute() {
        super.execute();
        String id = this.orderButton.getData().getAddressId();
        // An empty id means no address is recorded yet, so no current selection can be passed and
        // the plain activity request is used.
        if (TextUtils.isEmpty(id)) {
            // When no callbacks are registered, execute does nothing and gives no feedback.
            if (ShareManager.callbacks != null) {
                ShareManager.callbacks.onActivityRequest(new ActivityCallbackHolder(this.fragment.getActivity(), this));
            }
        } else if (ShareManager.callbacks != null) {
            AddressVo addressVo = new AddressVo();
            addressVo.setId(id);
            ShareManager.callbacks.onAddressRequest(new AddressSelectArgs(this.fragment.getActivity(), id, addressVo, this));
        }
    }

    private void submitAddress(AddressVo addressVo) {
        // A null selection, for example one cancelled without a choice, sends no request and
        // leaves the loading state untouched.
        if (addressVo == null) {
            return;
        }
        this.fragment.toggleLoading(true);
        FormRequestEntity.get().setMethod(ReqMethod.POST).addReqParamInfo(
                EditBuyDemandAddressRequest.class).setBuyDemandId(this.orderButton.getData().getBegBuyId()).setReturnAddressId(addressVo.getId()).send(this.fragment.getCancellable(), new IReqWithEntityCaller<PublishResultVo>() {
            @Override
            public void onSuccess(@Nullable PublishResultVo responseInfo, IRequestEntity requestEntity) {
                ChangeAddressPresenter.this.fragment.toggleLoading(false);
                // The success toast is handed to the refresh event as its callback instead of
                // being shown directly here.
                ChangeAddressPresenter.this.postRefreshEventWithCallback(new Runnable() {
                    @Override
                    public void run() {
                        ListenerRegistry.showMessage("修改地址成功", ToastStyle.SUCCESS);
                    }
                });
            }

            @Override
            public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                ChangeAddressPresenter.this.fragment.toggleLoading(false);
                String errorTip = "服务端错误，请稍后重试";
                // The server's message replaces the default text only when it is non-null and
                // non-empty.
                if (!(errorEntity == null || TextUtils.isEmpty(errorEntity.getRespErrorMsg()))) {
                    errorTip = errorEntity.getRespErrorMsg();
                }
                ListenerRegistry.showMessage(errorTip, ToastStyle.ALERT);
            }

            @Override
            public void onError(ReqError error, IRequestEntity requestEntity) {
                ChangeAddressPresenter.this.fragment.toggleLoading(false);
                String errorTip = "服务端错误，请稍后重试";
                // The same fallback rule applies to network or parsing errors, using the error's
                // own message.
                if (!(error == null || TextUtils.isEmpty(error.getMessage()))) {
                    errorTip = error.getMessage();
                }
                ListenerRegistry.showMessage(errorTip, ToastStyle.ALERT);
            }
        });
    }

    @Override
    public void onAddressSelected(AddressVo addressVo) {
        submitAddress(addressVo);
    }
}
