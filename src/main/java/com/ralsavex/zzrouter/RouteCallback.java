/*
 * Callback pair that receives the RouteBus on success, or with a failure code.
 */
package com.ralsavex.zzrouter;

import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * ZZRouter: 针对 RouteBus 提供统一的回调机制
 */
public interface RouteCallback {
    void onSuccess(RouteBus bus);
    void onFailure(RouteBus bus, int code);
}
