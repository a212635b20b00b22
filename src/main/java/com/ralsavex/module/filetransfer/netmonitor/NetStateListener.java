/*
 * Callbacks for network changes, called by NetStateReceiver.
 */
package com.ralsavex.module.filetransfer.netmonitor;

public interface NetStateListener {
    /**
     * A network is connected; netType tells which.
     */
    void onNetTypeChanged(NetUtils.NetType netType);

    void onNetLost();
}
