package com.ralsavex.check.common.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * 两级映射缓存：标识 -> 键 -> 值
 */
public class UrlMappingCache {

    // 全局单例对象
    private static UrlMappingCache instance;

    // 第一级映射：标识 -> 键
    private static Map<String, String> urlToKey = new HashMap<>();

    // 第二级映射：键 -> 值
    private static Map<String, String> keyToValue = new HashMap<>();

    public static UrlMappingCache getInstance() {
        if (instance == null) {
            instance = new UrlMappingCache();
        }
        return instance;
    }

    private UrlMappingCache() {
    }

    /**
     * 获取指定标识对应的键
     *
     * @param url 标识
     * @return 与该标识关联的键，默认返回空字符串
     */
    public String getKey(String url) {
        // Returns an empty string instead of null when the id is absent.
        return urlToKey.containsKey(url) ? urlToKey.get(url) : "";
    }

    /**
     * 经两级映射解析出值
     *
     * @param url 标识
     * @return 解析出的值，不存在则返回 null
     */
    public String resolveValue(String url) {
        // Yields null when either level has no entry, so callers cannot tell which level was
        // missing.
        if (urlToKey.containsKey(url)) {
            String key = urlToKey.get(url);
            if (keyToValue.containsKey(key)) {
                return keyToValue.get(key);
            }
        }
        return null;
    }

    /**
     * 移除缓存映射关系
     *
     * @param url 标识
     * @param key      对应的键
     */
    public void removeMapping(String url, String key) {
        if (url != null) {
            urlToKey.remove(url);
        }
        if (key != null) {
            keyToValue.remove(key);
        }
    }
}
