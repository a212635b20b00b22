/*
 * Sends page and action analytics events to the Lego client log, taking extra fields as a flat
 * key, value, key, value list. track turns that list into a map and sendTrace passes it to the
 * logger. In debug builds sendTrace also flushes right away. sendTrace catches every Throwable and
 * only logs it.
 */
package com.ralsavex.checkorder.lego;

import com.dortefen.lego.clientlog.LegoClientLog;
import com.dortefen.lego.clientlog.LegoClientLogManager;
import com.dortefen.lego.util.DeviceInfoUtils;
import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.checkorder.config.ApiConfig;
import com.ralsavex.util.device.AppUtils;

import java.util.HashMap;

public final class CheckOrderStats {

    private static HashMap<String, String> newParamMap() {
        return new HashMap<>();
    }

    /**
     * 提交统计
     *
     * @param page   页面
     * @param action 事件
     * @param params 依次排列的键值对
     */
    public static void track(String page, String action, String... params) {

        // An odd count is only logged, and only in debug builds; it is not rejected.
        if (ApiConfig.debug() && params != null && params.length % 2 == 1) {
            Logger.d("%s invalid params length", "LegoUtil");
        }

        HashMap<String, String> paramMap = newParamMap();
        if (params == null || params.length == 0) {
            sendTrace(page, action, paramMap);
            return;
        }
        // Pairs are read two at a time, and the bound length - 1 drops a trailing unpaired key.
        // For example, with five params the pairs at 0,1 and 2,3 are read and params[4] is
        // ignored.
        for (int i = 0; i < params.length - 1; i += 2) {
            String key = params[i];
            String value = params[i + 1];
            // Pairs whose key or value is empty are skipped. A later duplicate key overwrites the
            // earlier value.
            if (!DeviceInfoUtils.isEmpty(key) && !DeviceInfoUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
            // In debug builds a uid key throws, even if its value was empty and was not added.
            // Nothing is sent in that case.
            if (ApiConfig.debug() && "uid".equalsIgnoreCase(key)) {
                throw new RuntimeException("lego trace key 'uid' is sensitive, please replace with other key");
            }
        }
        sendTrace(page, action, paramMap);
    }

    private static void sendTrace(String page, String action, HashMap<String, String> paramMap) {
        try {
            LegoClientLog.trace(AppUtils.getAppProvider().getContext(), page, action, paramMap);
            // In debug builds the queue is flushed after each event unless the sendLegoImm
            // preference is false; it defaults to true.
            if (ApiConfig.debug() && AppUtils.getSharedPrefs().getBoolean("sendLegoImm", true)) {
                LegoClientLogManager.getInstance().flush();
            }
        } catch (Throwable throwable) {
            Logger.error("lego send trace", throwable);
            AppUtils.getLogger().info("lego send trace", String.valueOf(throwable));
        }
    }
}
