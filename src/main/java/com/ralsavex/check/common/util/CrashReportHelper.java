/*
 * Sets up crash reporting with the app channel and a MemoryInfoCallback for crash handling, then
 * uses the device id as the report user id. Release and other builds use separate app ids and
 * opposite values for the library's debug argument. Non-release builds also attach BUILD_TAG and
 * BUILD_TIME meta-data when present. putUserData uses AppUtil's stored context, so
 * AppUtil.initContext must run first.
 */
package com.ralsavex.check.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.util.device.AppUtils;

public class CrashReportHelper {

    public static void init(@NonNull Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppUtil.getChannel());
        strategy.setCrashHandleCallback(new MemoryInfoCallback());
        if (AppConfig.RELEASE) {
            CrashReport.initCrashReport(context, "YOUR_RELEASE_BUGLY_APP_ID", false, strategy);
        } else {
            CrashReport.initCrashReport(context, "YOUR_DEBUG_BUGLY_APP_ID", true, strategy);
            // Skipped when getMetaData gives "" or null.
            String buildTag = AppUtil.getMetaData("BUILD_TAG");
            if (!TextUtils.isEmpty(buildTag)) {
                putUserData("tag", buildTag);
            }
            String buildTime = AppUtil.getMetaData("BUILD_TIME");
            if (!TextUtils.isEmpty(buildTime)) {
                putUserData("time", buildTime);
            }
        }

        setUserId(AppUtils.getDeviceInfo().getDeviceId());
    }

    public static void putUserData(@NonNull String key, @NonNull String value) {
        CrashReport.putUserData(AppUtil.getContext(), key, value);
    }

    public static void setUserId(@NonNull String uid) {
        CrashReport.setUserId(uid);
    }
}
