/*
 * Wraps the Lego client log library. initLego configures it from app config, device and login
 * state. The track methods turn key/value input into a HashMap and hand it to sendTrace, which
 * records the event and may flush it at once in debug builds. Failures in init and in sending are
 * caught and logged rather than thrown; only the uid-key check in trackWithParams throws, and only
 * in non-release builds.
 */
package com.ralsavex.check.common.lego;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.clientlog.LegoConfig;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.common.config.AppConfig;
import com.ralsavex.check.login.account.LoginSession;
import com.ralsavex.check.support.share.vo.ShareController;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class LegoUtil {
    public static void initLego() {
        try {
            // Location and uid are passed as they stand at this call.
            LegoConfig config = LegoConfig.builder()
                    .setProductName(AppConfig.RELEASE ? "CHECK" : "CHECK_TEST")
                    .setPlatform("5")
                    .setChannel(AppUtils.getAppProvider().getChannel())
                    .setDeviceId(AppUtils.getDeviceInfo().getDeviceId())
                    .setAppVersion(AppUtils.getAppProvider().getAppVersion())
                    .setDebug(!AppConfig.RELEASE)
                    .setLogEnabled(!AppConfig.RELEASE)
                    .setLocation(LocationProvider.getInstance().getLatitude(), LocationProvider.getInstance().getLongitude())
                    .setUid(LoginSession.getInstance().getUid())
                    .build();
            LegoClientLogManager.getInstance().init(AppUtils.getAppProvider().getContext(), config);
        } catch (Exception e) {
            AppUtils.getLogger().error("init Lego", e);
        }
    }

    private static HashMap<String, String> createParamMap() {
        return new HashMap<>();
    }

    /**
     * 发送跟踪信息
     *
     * @param cate   流程类型
     * @param action 操作类型
     */
    public static void trackWithParams(String cate, String action, String... params) {
        // Params are read as key, value pairs. With an odd length the loop stops at length - 1, so
        // for ("a","1","b") only a=1 is kept and the trailing key is dropped, with just a debug
        // log.
        if (!AppConfig.RELEASE && params != null && params.length % 2 == 1) {
            Logger.d("%s invalid params length", "LegoUtil");
        }
        HashMap<String, String> realParams = LegoUtil.createParamMap();
        if (params != null && params.length != 0) {
            for (int i = 0; i < params.length - 1; i += 2) {
                String key = params[i];
                String value = params[i + 1];
                if (!DeviceInfoUtils.isEmpty(key) && !DeviceInfoUtils.isEmpty(value)) {
                    realParams.put(key, value);
                }
                // In non-release builds any key equal to uid, ignoring case, throws and aborts the
                // whole trace. Release builds keep it as a normal pair.
                if (!AppConfig.RELEASE && "uid".equalsIgnoreCase(key)) {
                    throw new RuntimeException("lego trace key 'uid' is sensitive, please replace with other key");
                }
            }
        }
        LegoUtil.sendTrace(cate, action, realParams);
    }

    /**
     * 发送跟踪信息
     *
     * @param cate   流程类型
     * @param action 操作类型
     */
    public static void trackWithMap(String cate, String action, @Nullable Map<String, String> paramsMap) {
        // A null map still sends the trace, with no params. Null entries and pairs with an empty
        // key or value are skipped.
        HashMap<String, String> realParams = LegoUtil.createParamMap();
        if (paramsMap != null) {
            for (Map.Entry<String, String> it : paramsMap.entrySet()) {
                if (it == null) {
                    continue;
                }
                String key = it.getKey();
                String value = it.getValue();
                if (!DeviceInfoUtils.isEmpty(key) && !DeviceInfoUtils.isEmpty(value)) {
                    realParams.put(key, value);
                }
            }
        }
        LegoUtil.sendTrace(cate, action, realParams);
    }

    private static void sendTrace(String cate, String action, HashMap<String, String> params) {
        try {
            LegoClientLog.trace(AppUtils.getAppProvider().getContext(), cate, action, params);
            // The immediate flush happens only when DEBUG is set and the sendLegoImm preference is
            // true, which is its value when unset.
            if (AppConfig.DEBUG && AppUtils.getSharedPrefs().getBoolean("sendLegoImm", true)) {
                //发送即时数据
                LegoClientLogManager.getInstance().flush();
            }
        } catch (Throwable e) {
            // Catches Throwable, not only Exception, and logs it through both loggers, so a failed
            // trace does not reach the caller.
            Logger.logThrowable("lego send trace", e);
            AppUtils.getLogger().info("lego send trace",
                    String.valueOf(e)
            );
        }
    }

    public static void trackShare(String cate, String action, ShareController controller) {
        // With no controller the event is sent without params.
        if (controller == null) {
            LegoUtil.trackWithParams(cate, action);
        }
        if (controller != null) {
            boolean pageNotEmpty = !TextUtils.isEmpty(controller.getSourceTag());
            boolean userNotEmpty = !TextUtils.isEmpty(controller.getUser());
            boolean hasLogParam = controller.shareInfo != null && !TextUtils.isEmpty(controller.shareInfo.getLogParam());
            // Missing fields are passed as empty strings. trackWithParams drops any pair whose
            // value DeviceInfoUtils.isEmpty reports as empty, so only the present fields are sent.
            LegoUtil.trackWithParams(
                    cate, action,
                    "page", pageNotEmpty ? controller.getSourceTag() : "",
                    "user", userNotEmpty ? controller.getUser() : "",
                    "logParam", hasLogParam ? controller.shareInfo.getLogParam() : ""
            );
        }
    }
}
