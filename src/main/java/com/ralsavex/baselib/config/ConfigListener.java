/*
 * Callback that receives the new enabled state when the cache switch changes.
 */
package com.ralsavex.baselib.config;

public interface ConfigListener {

    /**
     * 是否开启缓存配置项回调
     *
     * */
    void onEnabledChanged(boolean enable);
}
