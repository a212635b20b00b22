/*
 * Plain holder for push setup values, filled through the builder or by assigning its public fields
 * directly.
 */
package com.dortefen.ralsavex.push;

import android.content.Context;

import java.util.Map;

/**
 * 推送初始化配置项，由 {@link #newBuilder(Context)} 构建
 */
public class PushConfig {
    public String deviceId;
    /** Business id of the app at the push server (setBizId). */
    public String appId;
    /** The user the pushes are meant for (setUid). */
    public String alias;
    public boolean debug;
    public String special;
    public String channel;
    public Map<String, String> extraParams;
    public ChannelHandler channelHandler;

    /**
     * The vendor keys have no builder setters and can only be set as fields.
     */
    public String xiaomiAppId;
    public String xiaomiAppKey;
    public String oppoAppKey;
    public String oppoAppSecret;
    public String flymeAppId;
    public String flymeAppKey;

    /**
     * Replaces the built-in channel request of {@link PushManager#initServer()}.
     */
    public interface ChannelHandler {
        int requestChannel(Map<String, String> params);

        Map<String, String> wrapParams(Map<String, String> params);

        int mapChannel(int channel);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build() returns it, so a setter called
         * after build() changes the config already handed out.
         */
        private final PushConfig config = new PushConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setUid(String uid) {
            config.alias = uid;
            return this;
        }

        public Builder setBizId(String bizId) {
            config.appId = bizId;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
