/*
 * Base for routes whose work runs in onInvoke. getAction is overridden to always return "invoke",
 * so the constructor stores that value and later setAction calls don't change what getAction
 * reports.
 */
package com.ralsavex.zzrouter.vo;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Description : 接口调用路由
 */
public abstract class InvokeRoute extends RouteBase<InvokeRoute> {

    public InvokeRoute(String tradeLine, String route) {
        this.tradeLine = tradeLine;
        this.route = route;
        this.action = getAction();
    }

    public abstract void onInvoke(@NonNull Context context, @NonNull RouteBus param);

    @Override
    public String getAction() {
        return "invoke";
    }
}
