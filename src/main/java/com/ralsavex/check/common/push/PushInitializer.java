/*
 * Configures and starts the push SDK. The config uses the device id as both the device id and the
 * uid. A log callback is then installed, and only after that do init and initServer run, in that
 * order. Trace messages with non-empty text always go to analytics, while all three log methods
 * print to logcat only when the build is not a release build.
 */
package com.ralsavex.check.common.push;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.ralsavex.push.PushConfig;
import com.dortefen.ralsavex.push.PushManager;
import com.dortefen.ralsavex.push.core.PushLogger;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.util.device.AppUtils;

public final class PushInitializer {

    public static void initialize() {
        String deviceId = AppUtils.getDeviceInfo().getDeviceId();
        // The same device id is passed to setDeviceId and setUid, so pushes are addressed per
        // device rather than per account.
        PushConfig.Builder paramsBuilder = PushConfig.newBuilder(AppUtil.getContext())
                .setDebug(AppConfig.DEBUG)
                .setDeviceId(deviceId)
                .setUid(deviceId)
                .setBizId("9");
        PushManager.setLogCallback(AppUtil.getContext(), new PushLogger() {
            @Override
            public void trace(String info, Throwable tr) {
                if (!TextUtils.isEmpty(info)) {
                    // A null throwable is sent as an empty string, so the event always has two
                    // parameters.
                    LegoUtil.trackWithParams("PAGEPUSH", "PUSHTRACE", info,
                            tr == null ? "" : tr.toString());
                }
                if (!AppConfig.RELEASE) {
                    // String concatenation prints "null" when tr is missing.
                    Log.d("ZZPushLog", info + tr);
                }
            }

            @Override
            public void info(String info, String content) {
                if (!AppConfig.RELEASE) {
                    Log.d("ZZPushLog", info + ": " + content);
                }
            }

            @Override
            public void log(String info, Throwable tr) {
                if (!AppConfig.RELEASE) {
                    Log.d("ZZPushLog", info + tr);
                }
            }
        });
        // The config is built only here, after every builder setting has been applied.
        PushManager.init(AppUtil.getContext(), paramsBuilder.build(), false);
        PushManager.initServer();
    }
}
