/*
 * Reports a failed route. When the global Router callback is set, it gets onFailure and then
 * onBusFailure, and the bus's own onFailed runs last; a null bus is only logged.
 */
package com.ralsavex.zzrouter.dispatch;

import android.content.Context;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * ZZRouter: 跳转异常的分发类
 * <p>
 */
public class ErrorDispatcher {
    public static void dispatchFailure(Context context, RouteBus bus, int errorCode) {
        if (bus == null) {
            Logger.logInfo("[ZZRouter] RouteBus DEFAULT FAILED due to null routeBus instance!");
            return;
        }
        if (Router.callback != null) {
            Router.callback.onFailure(context, bus, errorCode);
        }
        if (Router.callback != null) {
            Router.callback.onBusFailure(bus, errorCode);
        }
        bus.onFailed(errorCode);
    }
}
