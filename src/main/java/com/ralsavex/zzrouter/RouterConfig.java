package com.ralsavex.zzrouter;

import com.ralsavex.zzrouter.vo.ClassRoute;
import com.ralsavex.zzrouter.vo.TimedRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * ZZRouter: 配置类，提供易于配置的方式注册路由
 * <p>
 */
public abstract class RouterConfig {
    private List<ClassRoute> routeLines;
    private List<TimedRoute> routeAuths;

    /**
     * initLines runs from this constructor, before subclass field initializers. routeAuths is
     * still null at that point, so addRouteAuth may only be called from initAuths.
     */
    public RouterConfig() {
        this.routeLines = new ArrayList<>();
        initLines();
        this.routeAuths = new ArrayList<>();
        initAuths();
    }

    public List<ClassRoute> getRouteLines() {
        return routeLines;
    }

    public List<TimedRoute> getRouteAuths() {
        return routeAuths;
    }

    /**
     * 注册线路
     *
     * @param pkgName     包名
     * @param routeName   线路
     * @param action      动作
     * @param targetClass 目标类
     * @param type        类型
     */
    protected void addRouteLine(String pkgName, String routeName, String action, Class targetClass, int type) {
        ClassRoute routeLine = new ClassRoute()
                .setTradeLine(pkgName)
                .setPageType(routeName)
                .setAction(action)
                .setTargetClass(targetClass)
                .setType(type);
        routeLines.add(routeLine);
    }

    /**
     * 注册动态权限
     *
     * @param pkgName   包名
     * @param routeName 线路
     * @param authMask  权限掩码
     */
    protected void addRouteAuth(String pkgName, String routeName, long authMask) {
        // AuthCenter reads authMask as a bitmask of allowed jump sources.
        TimedRoute routeAuth = new TimedRoute()
                .setTradeLine(pkgName)
                .setPageType(routeName)
                .setAuthMask(authMask);
        routeAuths.add(routeAuth);
    }

    /**
     * 由实现类初始化跳转线路
     */
    public abstract void initLines();

    /**
     * 由实现类初始化路由权限
     */
    public abstract void initAuths();

    /**
     * 返回当前协议的前缀
     *
     * @return 返回当前协议的前缀，置为 null后，将不响应 http 协议的路由请求
     */
    public abstract String getUrlPrefix();

}
