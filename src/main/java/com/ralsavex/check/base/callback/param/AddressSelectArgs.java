/*
 * Immutable arguments for ActionListener.onAddressRequest: the calling activity, an address id, an
 * AddressVo and the callback that receives the selection. All fields are set once in the
 * constructor and have no setters, so a new request needs a new instance.
 */
package com.ralsavex.check.base.callback.param;

import android.app.Activity;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.base.callback.AddressCallback;

/**
 * 地址选择传入参数
 */
public class AddressSelectArgs {
    private Activity activity;
    private String addressId;
    private AddressVo address;
    private AddressCallback callback;

    public AddressSelectArgs(Activity activity, String addressId, AddressVo address, AddressCallback callback) {
        this.activity = activity;
        this.addressId = addressId;
        this.address = address;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAddressId() {
        return addressId;
    }

    public AddressCallback getCallback() {
        return callback;
    }
}
