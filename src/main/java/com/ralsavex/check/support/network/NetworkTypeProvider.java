package com.ralsavex.check.support.network;

import com.ralsavex.util.device.AppUtils;
import com.ralsavex.util.interf.NetState;

/**
 * Names the current network for cookies and logs: "wifi", "2g", "3g", "4g", "unknown" or "none".
 */
public final class NetworkTypeProvider {

    private NetworkTypeProvider() {
    }

    public static String getNetworkType() {
        NetState state = AppUtils.getDeviceInfo().getNetState();
        if (state == null) {
            return "unknown";
        }
        switch (state) {
            case NET_NO:
                return "none";
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            default:
                return "unknown";
        }
    }
}
