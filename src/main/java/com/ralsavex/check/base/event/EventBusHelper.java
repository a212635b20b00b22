/*
 * Thin static wrapper over the default greenrobot EventBus instance for registering, unregistering
 * and posting. In debug mode each call first logs the subscriber or event class and a caller
 * location from StackLocator, and post also logs the event as JSON.
 */
package com.ralsavex.check.base.event;

import android.support.annotation.NonNull;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.util.StackLocator;
import com.ralsavex.util.device.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object subscriber) {
        if (AppConfig.debug()) {
            Logger.d("EventBus -> [register]: %s, from: %s",
                    subscriber.getClass().getSimpleName(), StackLocator.getStackTraceInfo(2).getLocation());
        }
        // EventBus throws if the subscriber is already registered or has no @Subscribe methods, so
        // each register must be paired with one unregister.
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        if (AppConfig.debug()) {
            Logger.d("EventBus -> [unregister]: %s, from: %s",
                    subscriber.getClass().getSimpleName(), StackLocator.getStackTraceInfo(2).getLocation());
        }
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(@NonNull Object event) {
        if (AppConfig.debug()) {
            // The JSON conversion runs only in debug mode, so other builds skip that cost.
            Logger.d("EventBus -> [post] event: %s, data: %s, from: %s",
                    event.getClass().getSimpleName(), AppUtils.getJsonUtil().toJson(event), StackLocator.getStackTraceInfo(2).getLocation());
        }
        EventBus.getDefault().post(event);
    }
}
