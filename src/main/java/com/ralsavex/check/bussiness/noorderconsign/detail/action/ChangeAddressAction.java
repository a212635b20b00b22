/*
 * Lets the user change a consign's address. execute opens EditAddressActivity for a result when
 * the button data has no address id, and otherwise opens the address chooser preselected with that
 * id. The chosen AddressVo comes back through onActivityResult, and updateAddress then sends
 * ConsignUpdateAddressRequest with the bound consign id and the new address id. On success,
 * loading is hidden and refreshAfter posts a refresh event that carries the success toast as a
 * runnable; on failure or error, a toast shows the server message or a generic fallback.
 */
package com.ralsavex.check.bussiness.noorderconsign.detail.action;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.noorderconsign.detail.request.ConsignUpdateAddressRequest;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

/**
 * Description : 修改寄卖地址
 */
public class ChangeAddressAction extends ConsignButtonAction {

    @Override
    protected void execute() {
        super.execute();
        // getData() is not null-checked here because onClick returns early when it is null, so
        // execute relies on being reached through onClick.
        String addressId = buttonVo.getData().getAddressId();
        if (TextUtils.isEmpty(addressId)) {
            Intent intent = new Intent(getFragment().getContext(), EditAddressActivity.class);
            // When the fragment is detached the intent is built but nothing is started, so the
            // click has no visible effect.
            if (getFragment().getActivity() != null) {
                // The result goes to the activity, which forwards it to its fragment;
                // RESULT_CODE_CHOOSE used here as the request code is what the second branch of
                // onActivityResult matches.
                getFragment().getActivity()
                        .startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
            }
        } else {
            ChooseAddressFragment.startChooseFromActivityById(getFragment().getActivity(),
                    addressId,
                    "选择地址", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts either REQUEST_CODE_CHOOSE with result code 1 carrying "resultAddress", or RESULT_CODE_CHOOSE as both
        // request and result code carrying "add_address_key"; any other result is ignored.
        if (requestCode == ChooseAddressFragment.REQUEST_CODE_CHOOSE && resultCode == 1
                && data != null && data.hasExtra("resultAddress")) {
            AddressVo addressVo = (AddressVo) data.getSerializableExtra("resultAddress");
            updateAddress(addressVo);
        } else if (requestCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && resultCode == ChooseAddressFragment.RESULT_CODE_CHOOSE
                && data != null && data.hasExtra("add_address_key")) {
            AddressVo addressVo = (AddressVo) data.getSerializableExtra("add_address_key");
            updateAddress(addressVo);
        }
    }

    private void updateAddress(AddressVo addressVo) {
        // A null address, for example an extra stored as null, sends no request and shows no
        // message.
        if (addressVo == null) {
            return;
        }
        // Loading is switched on before sending, and each callback below switches it off as its
        // first step.
        fragment.toggleLoading(true);
        // consignId comes from the bound button data and addressId from the chosen AddressVo, and
        // the call is sent with the fragment's cancellable.
        FormRequestEntity.get().addReqParamInfo(ConsignUpdateAddressRequest.class)
                .setConsignId(buttonVo.getData().getConsignId()).setAddressId(addressVo.getId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo rawData,
                            IRequestEntity requestEntity) {
                        // The response body is not inspected, so any success callback counts as a
                        // completed change.
                        handleUpdateSuccess(rawData, requestEntity);
                    }

                    void handleUpdateSuccess(@Nullable OnlyMsgVo result,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The toast runs as the refresh event's runnable rather than directly, so
                        // it depends on whoever handles ConsignIdModel; if the button data is
                        // null, refreshAfter returns early and no toast appears.
                        refreshAfter(new Runnable() {
                            @Override
                            public void run() {
                                ToastMaker.make("修改地址成功", ToastStyle.SUCCESS).show();
                            }
                        });
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity,
                            IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // The fallback is used when the error entity is null or its message is
                        // empty; otherwise the server's own message is shown.
                        String errMsg = "服务端错误，请稍后重试";
                        if (errorEntity != null && !TextUtils.isEmpty(errorEntity.getRespErrorMsg())) {
                            errMsg = errorEntity.getRespErrorMsg();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        fragment.toggleLoading(false);
                        // Transport errors get the same fallback, replaced by the ReqError message
                        // when that is non-empty.
                        String errMsg = "服务端错误，请稍后重试";
                        if (reqError != null && !TextUtils.isEmpty(reqError.getMessage())) {
                            errMsg = reqError.getMessage();
                        }
                        ToastMaker.make(errMsg, ToastStyle.ALERT).show();
                    }
                });
    }
}
