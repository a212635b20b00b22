/*
 * Holds the route permission table as an eagerly created singleton map from "/" + trade line + "/"
 * + route to its TimedRoute. The map is filled by init and consulted by checkAuth for each bus
 * that JumpDispatcher.navigate dispatches. A bus is allowed when its jump source is 1, when no
 * entry exists for its key, or when every bit of its jump source is also set in the entry's
 * authMask.
 */
package com.ralsavex.zzrouter.dispatch;

import android.support.annotation.NonNull;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.vo.RouteBase;
import com.ralsavex.zzrouter.vo.RouteBus;
import com.ralsavex.zzrouter.vo.TimedRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZZRouter: 路由权限中心
 * <p>
 */
public class AuthCenter {
    private static AuthCenter INSTANCE = new AuthCenter();

    public static AuthCenter getInstance() {
        return INSTANCE;
    }

    private Map<String, TimedRoute> authMap;

    private AuthCenter() {
        authMap = new HashMap<>();
    }

    public void init(List<TimedRoute> routeAuths) {
        if (routeAuths == null) {
            return;
        }
        // init never clears the map, so calling it again adds entries. A later entry with the same
        // key replaces the earlier one, and null entries are skipped.
        for (TimedRoute auth : routeAuths) {
            if (auth != null) {
                authMap.put(toKey(auth), auth);
            }
        }
        if (Logger.isLoggable(Logger.VERBOSE)) {
            Logger.logInfo("[ZZRouter] AuthCenter.init() Begin -------------");
            for (TimedRoute routeAuth : routeAuths) {
                if (routeAuth == null) {
                    continue;
                }
                Logger.logInfo("[ZZRouter] RouteAuth: " + routeAuth.toPath()
                        + " auth=0x" + Long.toHexString(routeAuth.getAuthMask()));
            }
            Logger.logInfo("[ZZRouter] AuthCenter.init() Finish -------------");
        }
    }

    /**
     * 检查跳转权限，输入跳转意图，根据跳转来源和线路自身权限，决定是否允许跳转
     *
     * @param routeBus 输入的跳转意图
     * @return 通过返回 true，不通过返回 false
     */
    public boolean checkAuth(RouteBus routeBus) {
        if (routeBus == null) {
            return false;
        }
        TimedRoute auth = authMap.get(toKey(routeBus));
        return matchAuth(auth, routeBus);
    }

    /**
     * 匹配跳转权限
     *
     * @param auth     目标路由的跳转源权限
     * @param routeBus 输入的跳转意图
     * @return 匹配返回 true
     */
    private boolean matchAuth(TimedRoute auth, @NonNull RouteBus routeBus) {
        // 跳转源为 1 时一律允许通行，不做控制
        if (1 == routeBus.getJumpSource()) {
            return true;
        }
        // 待匹配的路由未定义跳转权限，跳过匹配，直接允许通行
        if (auth == null) {
            return true;
        }
        // 即将跳转的目标路由，要求的跳转源权限不匹配，直接失败
        if (routeBus.getJumpSource() != (auth.getAuthMask() & routeBus.getJumpSource())) {
            // Example: jump source 0x4 against mask 0x6 gives 0x4 and passes; against mask 0x3 it
            // gives 0 and fails. A jump source of 0 always passes this test.
            return false;
        }
        return true;
    }

    public String toKey(RouteBase linePath) {
        if (linePath == null) {
            return "";
        }
        return "/" + linePath.getTradeLine() + "/" + linePath.getRoute();
    }
}
