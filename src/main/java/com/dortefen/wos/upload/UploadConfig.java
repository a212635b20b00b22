/*
 * Collects what an upload needs: app identity, HTTP client and headers, key maker, block and chunk
 * sizes, retries, callback, cache settings, network state and a video path. The Builder reads the
 * cache directory and network state from a Context when it is created, and its setters adjust the
 * rest. build hands everything to the private constructor, which applies the defaults. buildUrl
 * combines the app id, the app name and a file key into the public URL. setCancelled sets the flag
 * that isCancelled reads.
 */
package com.dortefen.wos.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.dortefen.upload.Logger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Immutable upload settings, except for the URL pattern, the token URL and cancelled. Missing
 * values are replaced by defaults in the constructor.
 */
public class UploadConfig {
    private final String appId;//Wos配置的appid
    private final String appName;//Wos配置的应用名称
    private final int ttlSeconds;//过期时间
    private final OkHttpClient client;//okhttp客户端
    private final FileKeyMaker keyMaker;//上传后链接生成器
    private final int blockSize;//块大小
    private final int chunkSize;//分片大小
    private final int retryCount;//失败后重试次数
    private final UploadCallback callback;//进度和结果回调
    private final boolean cacheEnabled;//是否启用本地缓存
    private final File cacheDir;//缓存本地目录
    private final boolean connected;//是否init接口校验网络连接
    private final Map<String, String> headers;
    private final String videoPath;
    //可切换的
    private String urlPattern = "https://origin.example/%s/%s/%s";
    private String tokenUrl = "https://api.example/token";
    private boolean cancelled = false;

    private UploadConfig(Builder builder) {
        // A null app id or app name falls back to a fixed default.
        this.appId = builder.appId == null ? "YOUR_APP_ID" : builder.appId;
        this.appName = builder.appName == null ? "sampleapp" : builder.appName;
        // Anything under 10 seconds, including the builder's default of 0, becomes 1200: for
        // example, 5 gives 1200 and 30 stays 30.
        this.ttlSeconds = builder.ttlSeconds < 10 ? 1200 : builder.ttlSeconds;
        // The default client takes the builder's timeouts, 10 s to connect and 60 s to read unless
        // changed, plus a write timeout of 0, meaning no limit in OkHttp.
        if (builder.client == null) {//没有ok client
            Logger.logDebug("ok client net set used default");
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(builder.readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(0, TimeUnit.SECONDS);//上传最大时间无限
            this.client = clientBuilder.build();
        } else {
            this.client = builder.client;
        }
        this.headers = builder.headers;
        this.blockSize = builder.blockSize;
        this.chunkSize = builder.chunkSize;
        this.retryCount = builder.retryCount;
        this.keyMaker = builder.keyMaker == null ? new DefaultFileKeyMaker() : builder.keyMaker;
        this.callback = builder.callback;
        this.cacheEnabled = builder.cacheEnabled;
        this.cacheDir = builder.cacheDir;
        this.connected = builder.networkConnected;
        this.videoPath = builder.videoPath;
        // This only switches global debug logging on; false leaves Logger's current setting as it
        // is.
        if (builder.debug) {//开启debug
            Logger.setDebug(true);
        }
    }

    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public FileKeyMaker getKeyMaker() {
        return keyMaker;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String buildUrl(String fileKey) {
        return String.format(this.urlPattern, appId, appName, fileKey);
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isConnected() {
        return connected;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public static class Builder {
        /**
         * 524288 bytes is 512 KiB and 1048576 bytes is 1 MiB, so one chunk spans two blocks by
         * default.
         */
        private int blockSize = 524288;//划块  system term
        private int chunkSize = 1048576;//分片  system term
        private int connectTimeout = 10;
        private int readTimeout = 60;//no write timeout
        private int retryCount = 3;
        private boolean cacheEnabled = true;
        private boolean networkConnected = true;
        private File cacheDir;
        private boolean debug;
        private String appId;
        private String appName;
        private int ttlSeconds;
        private OkHttpClient client;
        private UploadCallback callback;
        private FileKeyMaker keyMaker;
        private Map<String, String> headers;
        private String videoPath;
        private boolean onWifi;

        /**
         * cacheDir becomes a wos folder under the app cache, or null when that folder cannot be
         * created. If anything in this block throws, networkConnected stays true and onWifi stays
         * false.
         */
        public Builder(@NonNull Context context) {
            super();
            try {
                cacheDir = context.getCacheDir();
                if (cacheDir != null) {
                    cacheDir = new File(cacheDir, "wos");
                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                        cacheDir = null;
                    }
                }
                //noinspection ConstantConditions
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();//这里必须大坑
                this.networkConnected = info.isConnectedOrConnecting();
                this.onWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (Exception e) {
                networkConnected = true;//default rightNow is network connected
                Logger.logError(e);
            }
        }


        public UploadConfig build() {
            return new UploadConfig(this);
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setDebug(boolean open) {
            this.debug = open;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Wi-Fi only: off Wi-Fi the upload fails its network check.
         */
        public Builder setWifiOnly(boolean wifiOnly) {
            // This only ever clears networkConnected, so setWifiOnly(false) does not restore it.
            // onWifi is false when the network lookup failed, so Wi-Fi only then also marks the
            // network unavailable.
            if (wifiOnly && !onWifi) {
                networkConnected = false;
            }
            return this;
        }

    }
}
