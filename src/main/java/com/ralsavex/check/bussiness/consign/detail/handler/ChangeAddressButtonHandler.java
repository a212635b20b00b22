/*
 * Changes the address that consigned goods are sent back to. A click opens the new-address editor
 * when the button data has no address id, or else the address chooser preset to the current id.
 * The address that comes back through onActivityResult is sent to the server with
 * ModifySendBackAddressRequest. On success a refresh event is posted that carries a success toast;
 * on failure only an error toast is shown. The change happens only if activity results are
 * forwarded to this handler.
 */
package com.ralsavex.check.bussiness.consign.detail.handler;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.address.EditAddressActivity;
import com.ralsavex.check.bussiness.address.fragment.ChooseAddressFragment;
import com.ralsavex.check.bussiness.consign.detail.request.ModifySendBackAddressRequest;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.checkorder.orderdetail.vo.OnlyMsgVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;

public class ChangeAddressButtonHandler extends ConsignButtonHandler {
    @Override
    protected void execute() {
        super.execute();
        String addressId = buttonVo.getData().getAddressId();
        // An empty or null address id means none is set yet, so the user goes to the editor
        // instead of the chooser.
        if (TextUtils.isEmpty(addressId)) {
            Intent intent = new Intent(getFragment().getContext(), EditAddressActivity.class);
            if (getFragment().getActivity() != null) {
                // Started from the activity rather than the fragment, with
                // ChooseAddressFragment.RESULT_CODE_CHOOSE as the request code. The second branch
                // of onActivityResult matches that same value as both request and result code, and
                // reads the address from add_address_key.
                getFragment().getActivity().startActivityForResult(intent, ChooseAddressFragment.RESULT_CODE_CHOOSE);
            }
        } else {
            ChooseAddressFragment.startChooseFromActivityById(getFragment().getActivity(), addressId, "选择地址", true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Chooser result: request code REQUEST_CODE_CHOOSE, result code 1 and the picked address
        // under resultAddress. Any other combination, or a null intent, is ignored.
        if (requestCode == ChooseAddressFragment.REQUEST_CODE_CHOOSE && resultCode == 1 && data != null && data.hasExtra("resultAddress")) {
            AddressVo address = (AddressVo) data.getSerializableExtra("resultAddress");
            requestChangeAddress(address);
        } else if (requestCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && resultCode == ChooseAddressFragment.RESULT_CODE_CHOOSE && data != null && data.hasExtra("add_address_key")) {
            requestChangeAddress((AddressVo) data.getSerializableExtra("add_address_key"));
        }
    }

    private void requestChangeAddress(AddressVo address) {
        // The extra can be present yet hold null; in that case no request is sent and loading is
        // never turned on.
        if (address == null) {
            return;
        }
        // Loading is shown here and cleared again as the first step of each of the three
        // callbacks.
        fragment.toggleLoading(true);
        FormRequestEntity.get().addReqParamInfo(ModifySendBackAddressRequest.class)
                .withInfoId(buttonVo.getData().getInfoId())
                .withAddressId(address.getId())
                .send(fragment.getCancellable(), new IReqWithEntityCaller<OnlyMsgVo>() {
                    @Override
                    public void onSuccess(@Nullable OnlyMsgVo data, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        // The toast is handed along with the refresh event instead of being shown
                        // directly. If buttonVo or its data is null, neither the event nor the
                        // toast happens.
                        postRefreshEventThen(new Runnable() {
                            @Override
                            public void run() {
                                ToastMaker
                                        .make("修改地址成功", ToastStyle.SUCCESS)
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errEntity, IRequestEntity entity) {
                        fragment.toggleLoading(false);
                        // Falls back to the generic server-error text when the error entity is
                        // null or has an empty message.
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
