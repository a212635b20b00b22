/*
 * Reports connectivity through ConnectivityManager's active NetworkInfo; both methods treat a
 * missing service or network as not connected.
 */
package com.dortefen.lego.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either step can yield null, which isConnected reads as false and getNetworkType as
        // "none".
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", the mobile subtype name (e.g. "LTE"), or "none".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String subtype = info.getSubtypeName();
        // Any connected non-Wi-Fi network reports its subtype name, or "mobile" when that name is
        // empty.
        return subtype == null || subtype.length() == 0 ? "mobile" : subtype;
    }
}
