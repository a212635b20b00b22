/*
 * Adds a long auth mask to the route fields and overrides toPath to leave out the action, giving
 * "/trade/route".
 */
package com.ralsavex.zzrouter.vo;

/**
 * Description : 定时触发的路由
 */
public class TimedRoute extends RouteBase<TimedRoute> {

    private long authMask;

    public long getAuthMask() {
        return authMask;
    }

    public TimedRoute setAuthMask(long authMask) {
        this.authMask = authMask;
        return this;
    }


    @Override
    public String toPath() {
        return "/" + tradeLine + "/" + route;
    }
}
