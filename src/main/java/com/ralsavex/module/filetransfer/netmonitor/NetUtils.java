package com.ralsavex.module.filetransfer.netmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager and sorts it into WIFI, MOBILE or NONE. A null
 * context or a missing service counts as no network.
 */
public class NetUtils {

    public enum NetType {
        WIFI, MOBILE, NONE
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True only for a connected network of the Wi-Fi type.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * NONE when nothing is connected, WIFI when the active network is Wi-Fi, and any other
     * connected type counts as MOBILE. It looks up the active network twice, once per check.
     */
    public static NetType getNetType(Context context) {
        if (!isNetworkConnected(context)) {
            return NetType.NONE;
        }
        return isWifi(context) ? NetType.WIFI : NetType.MOBILE;
    }
}
