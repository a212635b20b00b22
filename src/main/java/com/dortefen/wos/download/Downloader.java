/*
 * Holds the settings DiskCacheDownloader reads for each download: the OkHttp client, the URL key
 * maker, the cache directory, the connectivity flag and the listener list. Builder captures the
 * video cache directory and the current network state from a Context when it is created. The
 * constructor fills in a default client and a DefaultFileKeyMaker when none are given.
 * getListeners hands out the one mutable list, and a download keeps that reference, so
 * setListeners changes who a running download notifies.
 */
package com.dortefen.wos.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.dortefen.upload.Logger;
import com.dortefen.upload.util.FileUtils;
import com.dortefen.wos.upload.DefaultFileKeyMaker;
import com.dortefen.wos.upload.FileKeyMaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Downloader {
    private List<DownloadListener> listeners = new ArrayList<>();
    private OkHttpClient client;
    private FileKeyMaker keyMaker;
    private File cacheDir;
    private int retryCount;
    private int connectTimeout;
    private int readTimeout;
    private boolean connected;

    private Downloader(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.retryCount = builder.retryCount;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.readTimeout = builder.readTimeout;
        this.connected = builder.connected;
        if (builder.listener != null) {
            this.listeners.add(builder.listener);
        }
        // The default client uses the builder's timeouts, 10 s to connect and 60 s to read, and a
        // write timeout of 0, which OkHttp treats as no limit.
        if (builder.client == null) {//没有ok client
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS);
            clientBuilder.readTimeout(builder.readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(0, TimeUnit.SECONDS);//上传最大时间无限
            this.client = clientBuilder.build();
        } else {
            this.client = builder.client;
        }
        this.keyMaker = builder.keyMaker;
        if (this.keyMaker == null) {
            this.keyMaker = new DefaultFileKeyMaker();
        }
    }

    @NonNull
    OkHttpClient getClient() {
        return client;
    }

    File getCacheDir() {
        return cacheDir;
    }

    FileKeyMaker getKeyMaker() {
        return keyMaker;
    }

    @NonNull
    public List<DownloadListener> getListeners() {
        return listeners;
    }

    /**
     * Null keeps the current listeners; otherwise the contents are replaced in place, so the list
     * object from getListeners stays the same.
     */
    public void setListeners(List<DownloadListener> listeners) {
        if (listeners != null) {
            this.listeners.clear();
            this.listeners.addAll(listeners);
        }
    }

    boolean isConnected() {
        return this.connected;
    }

    public static class Builder {

        private DownloadListener listener;
        private FileKeyMaker keyMaker;

        private OkHttpClient client;
        private int retryCount = 3;
        private int connectTimeout = 10;
        private int readTimeout = 60;

        //cache info
        private File cacheDir;
        private boolean connected;

        /**
         * If the network lookup throws, connected defaults to true so the download is still
         * attempted, and cacheDir keeps any value set before the failure.
         */
        public Builder(@NonNull Context context) {
            super();
            try {
                cacheDir = FileUtils.getVideoCacheDir(context);
                //noinspection ConstantConditions
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                this.connected = info.isConnectedOrConnecting();
            } catch (Exception e) {
                connected = true;//default rightNow is network connected
                Logger.logError(e);
            }
        }

        /**
         * The argument is only logged; cacheDir stays the one from FileUtils.getVideoCacheDir.
         */
        public Builder setCacheDir(@NonNull String cacheDir) {
            Logger.logDebug("set cacheDir(" + cacheDir + ") now is not available, it used default");
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
