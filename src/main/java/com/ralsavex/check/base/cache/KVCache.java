/*
 * Process-wide facade over one KVStore backed by a cache file named kvcache, created lazily on the
 * first getInstance call. Each method logs the key and value when the app is in debug mode and
 * then delegates to the store. Put methods return this for chaining, while remove returns the
 * underlying store.
 */
package com.ralsavex.check.base.cache;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.base.BaseApp;
import com.ralsavex.util.device.AppUtils;

public class KVCache {
    /**
     * Built during construction, so the store gets whatever context CacheFactory.init has set by
     * the first getInstance call.
     */
    public final KVStore store = CacheFactory.create(new CacheOptions.Builder().setDebug(BaseApp.debug()).setFileName("kvcache").build());

    private static class InstanceHolder {
        /**
         * Created on first access to InstanceHolder; JVM class initialization makes this happen
         * once without explicit locking.
         */
        private static KVCache instance = new KVCache();
    }

    public static KVCache getInstance() {
        return InstanceHolder.instance;
    }

    public KVCache putBoolean(String key, boolean value) {
        if (BaseApp.debug()) Logger.d("%s -> put key:%s, value:%b", "KVCache", key, value);
        store.putBoolean(key, value);
        return this;
    }

    public KVCache putLong(String key, long value) {
        if (BaseApp.debug()) Logger.d("%s -> put key:%s, value:%d", "KVCache", key, value);
        store.putLong(key, value);
        return this;
    }

    public KVCache putString(String key, String value) {
        if (BaseApp.debug()) Logger.d("%s -> put key:%s, value:%s", "KVCache", key, value);
        store.putString(key, value);
        return this;
    }

    public KVCache putObject(String key, Object object) {
        if (BaseApp.debug())
            Logger.d("%s -> put key:%s, value:%s", "KVCache", key, AppUtils.getJsonUtil().toJson(object));
        store.putObject(key, object);
        return this;
    }

    public boolean get(String key, boolean defaultValue) {
        // In debug mode the store is read twice, once for the log line and once for the return
        // value.
        if (BaseApp.debug())
            Logger.d("%s -> get key:%s, value:%b, defaultValue:%b", "KVCache", key, store.get(key, defaultValue), defaultValue);
        return store.get(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        if (BaseApp.debug())
            Logger.d("%s -> get key:%s, value:%d, defaultValue:%d", "KVCache", key, store.get(key, defaultValue), defaultValue);
        return store.get(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        if (BaseApp.debug())
            Logger.d("%s -> get key:%s, value:%s, defaultValue:%s", "KVCache", key, store.get(key, defaultValue), defaultValue);
        return store.get(key, defaultValue);
    }

    public <T> T getObject(String key, Class<T> clz) {
        if (BaseApp.debug())
            Logger.d("%s -> get key:%s, value:%s", "KVCache", key, AppUtils.getJsonUtil().toJson(store.getObject(key, clz)));
        return store.getObject(key, clz);
    }

    /**
     * Returns the store rather than this, so calls chained after remove go straight to KVStore and
     * are not logged.
     */
    public KVStore remove(String key) {
        if (BaseApp.debug()) Logger.d("%s -> remove key:%s", "KVCache", key);
        return store.remove(key);
    }
}
