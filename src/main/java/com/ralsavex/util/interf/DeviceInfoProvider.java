/*
 * Declares queries about the running device: screen size and density, CPU count, identifiers,
 * rooting, network state and carrier, SDK level, status bar height and display cutout. Of these,
 * only getCarrier is annotated as possibly returning null.
 */
package com.ralsavex.util.interf;

import android.support.annotation.Nullable;

public interface DeviceInfoProvider {

    boolean isTablet();

    int[] getScreenSize();

    int getScreenHeight();

    int getScreenWidth();

    int getCpuCount();

    String getBrand();

    String getDeviceId();

    String getModel();

    String getImei();

    int getDensityDpi();

    boolean isRooted();

    NetState getNetState();

    boolean isNetworkConnected();

    @Nullable
    String getCarrier();


    boolean isWifi();

    int getSdkInt();

    int getStatusBarHeight();

    boolean hasCutout();

    String getAndroidId();
}
