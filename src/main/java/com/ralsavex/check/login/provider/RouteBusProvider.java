/*
 * Single-method interface through which callers obtain a RouteBus instance.
 */
package com.ralsavex.check.login.provider;

import com.ralsavex.zzrouter.vo.RouteBus;

public interface RouteBusProvider {
    /**
     * 获取路由总线
     *
     * @return 路由总线
     */
    RouteBus getRouteBus();
}
