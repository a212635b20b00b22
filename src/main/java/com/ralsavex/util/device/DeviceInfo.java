/*
 * Answers device and network queries, reading the application context from
 * AppUtils.getAppProvider() on every call rather than holding one. The only cached value is the
 * device id. Screen figures come from the display metrics, network facts from the active
 * NetworkInfo, and the cutout check from the current activity's root window insets.
 */
package com.ralsavex.util.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;

import com.ralsavex.util.AppContextManager;
import com.ralsavex.util.interf.NetState;

import java.io.File;
import java.util.UUID;

/**
 * Device and network facts for {@link AppUtils#getDeviceInfo()}.
 */
final class DeviceInfo implements com.ralsavex.util.interf.DeviceInfoProvider {

    /**
     * Key in the temp prefs for the random fallback id.
     */
    private static final String KEY_DEVICE_ID = "app_device_id";

    /**
     * Filled by the first getDeviceId. That method is synchronized, so two threads cannot create
     * two different random ids.
     */
    private String deviceId;

    private Context context() {
        return AppUtils.getAppProvider().getApplicationContext();
    }

    private DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    @Override
    public boolean isTablet() {
        // Screen sizes are ordered values in the masked bits, so large and xlarge both count as a
        // tablet; the mask removes the other layout flags that share the field.
        return (context().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public int[] getScreenSize() {
        // Width first, then height, in pixels of the current orientation.
        return new int[] {getScreenWidth(), getScreenHeight()};
    }

    @Override
    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    @Override
    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    @Override
    public int getCpuCount() {
        // Processors available to the VM, which can be fewer than the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * The Android id; where there is none, a random id kept in the preferences that survive
     * logout.
     */
    @Override
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            String id = getAndroidId();
            // An empty Android id counts as missing, as does null.
            if (id == null || id.length() == 0) {
                id = AppUtils.getTempPrefs().getString(KEY_DEVICE_ID, null);
                // A stored UUID is reused across launches, so the fallback id stays the same. A
                // new one is generated only when none is stored.
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    AppUtils.getTempPrefs().setString(KEY_DEVICE_ID, id);
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Empty without the phone-state permission or a telephony service.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    public String getImei() {
        Context context = context();
        // Without the permission, returns an empty string before touching telephony.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The catch turns any exception from the telephony call into an empty string as well.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    @Override
    public boolean isRooted() {
        // Root is judged only by whether an su file exists at one of these fixed paths; nothing is
        // run.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
                "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null with no connectivity service or no active network; both callers treat null as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @Override
    public NetState getNetState() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        // Wi-Fi is checked first. Any other non-mobile type gives NET_UNKNOWN.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        // Mobile subtypes map to generations. For example, HSPAP gives NET_3G and LTE gives
        // NET_4G, and any subtype not listed falls to NET_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            default:
                return NetState.NET_UNKNOWN;
        }
    }

    @Override
    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @Nullable
    @Override
    public String getCarrier() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Null without a telephony service.
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    @Override
    public boolean isWifi() {
        // Derived from getNetState, so only a connected Wi-Fi network counts.
        return getNetState() == NetState.NET_WIFI;
    }

    @Override
    public int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; when no such resource is
        // found the id is 0 and so is the result.
        int id = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context().getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the current Activity's window has a display cutout (Android 9 and later).
     */
    @Override
    public boolean hasCutout() {
        // API level 28 is where WindowInsets.getDisplayCutout appeared.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        Activity activity = AppContextManager.getInstance().currentActivity;
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached, so early calls report no cutout.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getAndroidId() {
        // May be null or empty; getDeviceId falls back to its stored id in either case.
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
