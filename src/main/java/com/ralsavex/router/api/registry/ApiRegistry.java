/*
 * Keeps one shared table from a string key to the ApiCallback waiting on it, so a callback can be
 * stored when a request goes out and found by the same key later.
 */
package com.ralsavex.router.api.registry;

import android.text.TextUtils;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.router.api.ApiCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * api 回调注册表
 */
public class ApiRegistry {

    private static volatile ApiRegistry instance;

    private ConcurrentHashMap<String, ApiCallback> callbacks = new ConcurrentHashMap<>();

    private ApiRegistry() {
    }

    public static ApiRegistry getInstance() {
        if (instance == null) {
            synchronized (ApiRegistry.class) {
                if (instance == null) {
                    instance = new ApiRegistry();
                }
            }
        }
        return instance;
    }

    public ApiCallback getCallback(String unique) {
        return callbacks.get(unique);
    }

    /**
     * An empty key or null callback is ignored; an existing key is overwritten by the new
     * callback.
     */
    public void addCallback(String unique, ApiCallback callback) {
        if (!TextUtils.isEmpty(unique) && callback != null) {
            callbacks.put(unique, callback);
            Logger.logf("API ROUTER: add api callback, unique:%s", unique);
        }
    }

    /**
     * Removing an absent key still logs but changes nothing.
     */
    public void remove(String unique) {
        if (TextUtils.isEmpty(unique)) {
            return;
        }
        callbacks.remove(unique);
        Logger.logf("API ROUTER: remove api callback, unique:%s", unique);
    }
}
