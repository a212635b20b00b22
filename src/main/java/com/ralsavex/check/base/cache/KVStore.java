/*
 * Typed key-value storage contract; each put returns the store for chaining, and the get overload
 * is picked by the static type of the default value passed.
 */
package com.ralsavex.check.base.cache;

/**
 * 基础的KV存储
 */
public interface KVStore {
    KVStore putString(String key, String value);
    KVStore remove(String key);
    <T> T getObject(String key, Class<T> clz);
    KVStore putObject(String key, Object obj);
    KVStore putLong(String key, long value);
    long get(String key, long defaultValue);
    String get(String key, String defaultValue);
    boolean get(String key, boolean defaultValue);
    KVStore putBoolean(String key, boolean value);
}
