/*
 * Holds process-wide SDK settings: flags copied from an ImConfig by apply, plus fixed host and
 * port lists.
 */
package com.ralsavex.im.sdk.config;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfig {

    private static boolean DEBUG = false;

    private static boolean autoReconnect = true;

    /*
     * 线上前置机域名list
     */
    public static final List<String> hosts = new ArrayList<String>() {
        {
            // Added by an anonymous ArrayList subclass's initializer; the reference is final, but
            // the list contents stay mutable.
            add("gateway.example");
            add("203.0.113.23");
        }
    };

    /*
     * 前后置机的端口
     */

    public static final List<Integer> ports = new ArrayList<Integer>() {
        {
            add(443);
            add(80);
        }
    };

    /*
     * 同步全局配置项
     */
    public static void apply(ImConfig config) {
        // A null config becomes a builder default, so both flags reset to the builder's defaults
        // instead of keeping their old values.
        if (config == null) {
            config = ImConfig.builder().build();
        }
        DEBUG = config.isDebug();
        autoReconnect = config.isAutoReconnect();
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
