/*
 * Runs invoke-style routes. invoke searches the bus's own InvokeRoute objects for the first one
 * whose path equals the bus path, copies the bus params into its annotated fields, calls its
 * onInvoke and reports success. The lazily created singleton keeps no state. Results go first to
 * the global Router callback and then to the bus itself.
 */
package com.ralsavex.zzrouter.dispatch;

import android.content.Context;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.vo.InvokeRoute;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * ZZRouter: Invoke 型 RouteBus 的路由分发器类
 * <p>
 */
public class InvokeDispatcher {
    private static InvokeDispatcher instance;

    public static InvokeDispatcher getInstance() {
        if (instance == null) {
            synchronized (InvokeDispatcher.class) {
                if (instance == null) {
                    instance = new InvokeDispatcher();
                }
            }
        }
        return instance;
    }

    public void invoke(Context context, RouteBus bus) {
        if (bus == null) {
            Logger.logInfo("[ZZRouter] RouteBus INVOKE FAILED due to null routeBus instance!");
            return;
        }
        InvokeRoute invokeRoute = null;
        String busPath = bus.toPath();
        if (busPath != null && bus.getInvokes() != null) {
            for (InvokeRoute route : bus.getInvokes()) {
                if (busPath.equals(route.toPath())) {
                    invokeRoute = route;
                    break;
                }
            }
        }
        // No candidate list, a null bus path or no matching path all end here with code -6.
        if (invokeRoute == null) {
            notifyFailure(context, bus, -6);
            return;
        }
        // Only fields declared by the route's own class are filled, and no class-level RouteParam
        // is required, unlike Router.injectParams.
        Router.injectFields(invokeRoute, invokeRoute.getClass(), bus.getParams());
        // An exception thrown by onInvoke propagates out of invoke, so no success is reported.
        invokeRoute.onInvoke(context, bus);
        notifySuccess(context, bus);
    }

    private void notifySuccess(Context context, RouteBus bus) {
        if (Router.callback != null) {
            Router.callback.onSuccess(context, bus);
        }
        if (bus != null) {
            bus.onSuccess();
        }
    }

    private void notifyFailure(Context context, RouteBus bus, int errorCode) {
        if (Router.callback != null) {
            Router.callback.onFailure(context, bus, errorCode);
        }
        if (Router.callback != null) {
            Router.callback.onBusFailure(bus, errorCode);
        }
        if (bus != null) {
            bus.onFailed(errorCode);
        }
    }
}
