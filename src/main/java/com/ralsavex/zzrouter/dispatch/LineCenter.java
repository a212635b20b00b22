/*
 * Indexes registered ClassRoute entries by their toPath value in one static map. It answers
 * lookups from JumpDispatcher, which matches a bus by the bus's own toPath. init must run before
 * findLine can succeed; until then every lookup returns null.
 */
package com.ralsavex.zzrouter.dispatch;

import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.vo.ClassRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZZRouter: 路由线路中心，提供根据 RouteBus 意图检索路由线路的服务
 * <p>
 */
public class LineCenter {
    /**
     * 总的跳转线路索引 map，根据路由目的地进行惟一标识，且可通过路由目的地获取到对应的 class 映射
     */
    private static Map<String, ClassRoute> lineMap = new HashMap<>();

    public static void init(List<ClassRoute> classRoutes) {
        // Clearing first makes each init replace the whole table. Null entries are skipped, and a
        // later route with the same path overwrites an earlier one.
        lineMap.clear();
        if (null != classRoutes) {
            for (ClassRoute routeLine : classRoutes) {
                if (routeLine != null) {
                    lineMap.put(routeLine.toPath(), routeLine);
                }
            }
        }
        // The route listing is built only when verbose logging is enabled.
        if (classRoutes != null && Logger.isLoggable(Logger.VERBOSE)) {
            Logger.logInfo("[ZZRouter] LineCenter.init() Begin -------------");
            for (ClassRoute routeLine : classRoutes) {
                if (routeLine == null) {
                    continue;
                }
                Logger.logInfo("[ZZRouter] RouteLine: " + routeLine.toPath()
                        + " class=" + routeLine.getTargetClass()
                        + " type=" + routeLine.getType());
            }
            Logger.logInfo("[ZZRouter] LineCenter.init() Finish -------------");
        }
    }

    @Nullable
    public static ClassRoute findLine(RouteBus routeBus) {
        if (routeBus == null) {
            return null;
        }
        return lineMap.get(routeBus.toPath());
    }
}
