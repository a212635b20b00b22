/*
 * Keeps the injected IdentifyProvider in a public static field, which setProvider replaces and
 * which stays null until then.
 */
package com.ralsavex.checkidentify.share;

import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.checkidentify.provider.IdentifyProvider;

/**
 * Identify模块的实现注入
 */
public class IdentifyConfig extends AppConfig {
    public static IdentifyProvider provider;

    /**
     * 设置IdentifyConfig的实现注入
     */
    public static void setProvider(IdentifyProvider provider) {
        IdentifyConfig.provider = provider;
    }
}
