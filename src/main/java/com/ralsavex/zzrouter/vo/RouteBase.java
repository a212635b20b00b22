/*
 * Stores four route parts (authority, trade line, route, action) with setters that return T, so
 * subclass calls chain without casts. toPath joins the last three into "/trade/route/action".
 */
package com.ralsavex.zzrouter.vo;

/**
 * Description : 页面路由基类
 */
public class RouteBase<T extends RouteBase> {

    //路由权限Code
    protected String authority;
    //路由单元名
    protected String tradeLine;
    //路由名
    protected String route;
    //触发行为
    protected String action;

    public String getAuthority() {
        return authority;
    }

    /**
     * The unchecked cast holds as long as each subclass passes itself as T, as every subclass here
     * does.
     */
    public T setAuthority(String authority) {
        this.authority = authority;
        return (T) this;
    }

    public String getTradeLine() {
        return tradeLine;
    }

    public T setTradeLine(String tradeLine) {
        this.tradeLine = tradeLine;
        return (T) this;
    }

    public String getRoute() {
        return route;
    }

    /**
     * Fills the route field read by getRoute and toPath; RouteParser passes the second path
     * segment here.
     */
    public T setPageType(String route) {
        this.route = route;
        return (T) this;
    }

    public String getAction() {
        return action;
    }

    public T setAction(String action) {
        this.action = action;
        return (T) this;
    }

    public String toPath() {
        return "/" + tradeLine + "/" + route + "/" + action;
    }
}
