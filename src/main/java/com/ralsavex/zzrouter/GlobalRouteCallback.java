/*
 * Subclasses receive the outcome of a RouteBus dispatch: success with its Context, or a failure
 * code passed to the failure methods.
 */
package com.ralsavex.zzrouter;

import android.content.Context;

import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * ZZRouter: 针对 RouteBus 提供统一的回调机制，可通过 {@link com.ralsavex.zzrouter.dispatch.Router#setCallback(GlobalRouteCallback)} 进行设置
 * <p>
 */
public abstract class GlobalRouteCallback {
    public abstract void onSuccess(Context context, RouteBus bus);

    /**
     * Empty by default; dispatchers call it before onBusFailure with the same code.
     */
    public void onFailure(Context context, RouteBus bus, int code) {
    }

    /**
     * Must be implemented, and unlike onFailure it gets no Context.
     */
    public abstract void onBusFailure(RouteBus bus, int code);
}
