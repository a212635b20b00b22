/*
 * Hands out file-backed KV stores, keeping one FileCache per options hash so repeated requests
 * reopen and reuse the same instance. Call init first, since each new FileCache receives the weak
 * application-context reference held here.
 */
package com.ralsavex.check.base.cache;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存创建工厂
 */
public class CacheFactory {
    private static Map<Integer, KVStore> cacheMap = new HashMap<>();
    private static WeakReference<Context> mContextRef;

    public static synchronized KVStore create(CacheOptions options) {
        return createCache(options);
    }

    private static KVStore createCache(CacheOptions options) {
        // A hit reopens the cached store before returning it, so a store closed elsewhere is
        // usable again.
        if (cacheMap.containsKey(options.hashCode())) {
            FileCache cache = (FileCache) cacheMap.get(options.hashCode());
            cache.open();
            return cache;
        }
        FileCache cache = new FileCache(mContextRef, options.getFileName(), options.getAbsolutePath(), options.isDebug());
        cacheMap.put(options.hashCode(), cache);
        return cache;
    }

    public static void init(Context context) {
        mContextRef = new WeakReference<>(context.getApplicationContext());
    }
}
