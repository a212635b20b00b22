/*
 * Reads device facts for log parameters: the screen size, the Wi-Fi hardware address and a device
 * id, each returned as a string. getMac never throws.
 */
package com.dortefen.lego.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /**
     * "width*height" in pixels.
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 2340 screen gives "1080*2340"; the values follow the current
        // orientation.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The Wi-Fi hardware address, or "" when the system does not give it.
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only an interface named wlan0 counts, and the first one found decides the
                // result.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits joined by colons, negative bytes
                    // included: 0x02, 0xAB gives "02:ab".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The device id from the config, else the Android id.
     */
    public static String getDeviceId(Context context, String configDeviceId) {
        // A non-empty configured id always wins over the Android id.
        if (!TextUtils.isEmpty(configDeviceId)) {
            return configDeviceId;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
