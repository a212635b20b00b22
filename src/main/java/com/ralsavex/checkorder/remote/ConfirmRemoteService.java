package com.ralsavex.checkorder.remote;

import com.ralsavex.remotecaller.aidl.BaseCallerService;

public interface ConfirmRemoteService extends BaseCallerService {

    /**
     * Reports a payment, by its pay id, through the remote caller service.
     */
    void notifyPay(String payId);
}
