/*
 * Parses a route url and either starts it directly when its action is "jump" or turns trade line,
 * route and action into an ActionManager key and dispatches the route's params.
 */
package com.ralsavex.check.common.util.action;

import android.content.Context;
import android.os.Bundle;

import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * dispatcher协议跳转，支持两种跳转
 * 1. action为jump时直接跳转
 * 2. 其余交给{@link ActionManager}执行
 */
public class ActionRouter {
    public static void navigate(Context context, String url) {
        // A url that does not parse gives null and nothing happens.
        RouteBus routeBus = Router.parseUrl(url);
        if (routeBus == null) {
            return;
        }

        if ("jump".equals(routeBus.getAction())) {
            routeBus.startFrom(context);
        } else {
            String actionKey = ActionManager.getInstance().buildKey(
                    routeBus.getTradeLine(),
                    routeBus.getRoute(),
                    routeBus.getAction());
            Bundle params = routeBus.getParams();
            ActionManager.getInstance().dispatch(context, actionKey, params);
        }
    }
}
