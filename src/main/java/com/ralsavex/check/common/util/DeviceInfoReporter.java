/*
 * Reads the device brand, model, API level and current display size and density, and sends them as
 * one tracking event.
 */
package com.ralsavex.check.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsavex.check.common.lego.LegoUtil;

/**
 * 启动页结束时上报一次设备信息（机型、系统版本、屏幕尺寸和密度）。
 */
public class DeviceInfoReporter {

    public void collectAndReport(Context context) {
        // A null context ends silently, since the display metrics come from its resources.
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Values follow the two event names as name/value pairs, each turned into a string, so a
        // null brand becomes "null". osVersion is the numeric API level (for example 28), not the
        // release name, and a density of 2.75 is sent as "2.75".
        LegoUtil.trackWithParams("deviceInfo", "report",
                "brand", String.valueOf(Build.BRAND),
                "model", String.valueOf(Build.MODEL),
                "osVersion", String.valueOf(Build.VERSION.SDK_INT),
                "screenWidth", String.valueOf(metrics.widthPixels),
                "screenHeight", String.valueOf(metrics.heightPixels),
                "density", String.valueOf(metrics.density));
    }
}
