/*
 * Holds SDK start-up settings, such as the application, environment, credentials, debug flag,
 * redirect URL and cache switch. Instances are assembled through the nested Builder, whose setters
 * store a value and return the builder so calls can be chained. build() copies the builder's
 * current values into a new SdkConfig, so reassigning a builder value later does not change
 * configs that were already built. From outside, only the application and the debug flag are
 * readable.
 */
package com.ralsavex.baselib.config;

import android.app.Application;

public class SdkConfig implements Cloneable{
    /**
     *
     * 获取 ApplicationContext
     * */
    private Application application;

    /**
     * Sdk 环境类型
     * */
    private int envType;

    /**
     * 应用 Id
     * */
    private String appId;

    /**
     * 应用密钥
     * */
    private String secret;

    /**
     * token 鉴权
     * */
    private String token;


    /**
     * 是否开启调试模式
     * */
    private boolean isDebug;


    /**
     * sdk 重定向 Url
     * */
    private String redirectUrl;

    /**
     * 是否开启缓存
     * */
    private boolean cacheEnabled;

    public Application getApplication(){
        return application;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * Works because the class implements Cloneable; otherwise Object.clone would throw. The copy
     * is shallow, so the clone shares the same Application and string references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A builder can be reused: each build() call yields a separate SdkConfig snapshot of the
     * values set so far.
     */
    public static class Builder {
        private Application application;
        private int envType;
        private String appId;
        private boolean isDebug;
        private String secret;
        private String token;
        private boolean cacheEnabled;
        private String redirectUrl;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }
        public Builder cacheEnabled(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }

        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder redirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        /**
         * Copies every builder value field by field into a fresh instance, so the builder holds no
         * link to what it returns.
         */
        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            sdkConfig.application = application;
            sdkConfig.envType = envType;
            sdkConfig.appId = appId;
            sdkConfig.isDebug = isDebug;
            sdkConfig.token = token;
            sdkConfig.secret = secret;
            sdkConfig.cacheEnabled = cacheEnabled;
            sdkConfig.redirectUrl = redirectUrl;
            return sdkConfig;
        }
    }
}
