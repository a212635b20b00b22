/*
 * Callbacks through which a host handles page requests and address-selection requests, each
 * receiving a parameter object that carries the calling activity.
 */
package com.ralsavex.check.base.callback;

import com.ralsavex.check.base.callback.param.ActivityCallbackHolder;
import com.ralsavex.check.base.callback.param.AddressSelectArgs;

/**
 * 事件回调
 */
public interface ActionListener {
    void onActivityRequest(ActivityCallbackHolder activityCallbackHolder);
    void onAddressRequest(AddressSelectArgs addressSelectArgs);
}
