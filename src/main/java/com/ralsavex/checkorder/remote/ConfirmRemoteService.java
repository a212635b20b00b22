package com.ralsavex.checkorder.remote;

import com.ralsavex.remotecaller.aidl.BaseCallerService;

public interface ConfirmRemoteService extends BaseCallerService {

    /**
     * Tells the registered services, through the remote caller service, that the order with this
     * id changed (OrderButtonAction calls it when it refreshes an order).
     */
    void notifyPay(String orderId);
}
