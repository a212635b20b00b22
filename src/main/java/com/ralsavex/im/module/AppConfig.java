/*
 * Holds the socket layer's connection and timing settings in one shared instance, created on first
 * use. Timeouts are in milliseconds. Reading the host or port goes through a lazily built
 * HostPortSelector, and the answer is stored in the host and port fields. So getCachedHost and
 * getCachedPort return whatever the last getHost or getPort call produced, or the field defaults
 * if neither has run.
 */
package com.ralsavex.im.module;

import android.support.annotation.NonNull;

import java.util.ArrayList;

public class AppConfig {
    private String appVersion = "12";
    private int clientType = 15;

    private int retryCount = 3;

    /**
     * 40 seconds.
     */
    private long idleTimeout = 1000 * 40;
    /**
     * 4 minutes.
     */
    private long longIdleTimeout = 1000 * 60 * 4;
    /**
     * 15 seconds. NetworkState.checkSpeed uses multiples of this value: 5x (75000 ms) and 1.5x
     * (22500 ms).
     */
    private long timeoutMillis = 1000 * 15;
    private int maxRetries = 4;

    private int maxConnectRetries = 5;
    private int retryLimit = 3;

    private ArrayList<String> hostList = new ArrayList<String>();
    private ArrayList<Integer> portList = new ArrayList<>();
    private String host = "192.168.183.78";
    private int port = 58001;
    private HostPortSelector hostProvider;

    private boolean enabled = false;
    private long checkIntervalMillis = 1000 * 50;

    /**
     * Integer division of timeoutMillis; 7500 with the default of 15000.
     */
    public long getHalfTimeout() {
        return this.timeoutMillis / 2;
    }

    private static AppConfig instance;

    @NonNull
    private synchronized HostPortSelector getHostProvider() {
        if (hostProvider == null) {
            hostProvider = new HostPortSelector(this);
        }
        return this.hostProvider;
    }

    @NonNull
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Package-private way to replace the shared config. Passing null makes the next getInstance
     * build a fresh default.
     */
    static void setInstance(AppConfig value) {
        instance = value;
    }


    public int getMaxRetries() {
        return maxRetries;
    }

    public int getMaxConnectRetries() {
        return maxConnectRetries;
    }

    public long getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up here.
     */
    public void setHostList(ArrayList<String> hostList) {
        this.hostList = hostList;
    }

    public void setPortList(ArrayList<Integer> portList) {
        this.portList = portList;
    }

    public AppConfig() {
    }


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeout() {
        return timeoutMillis;
    }


    public ArrayList<String> getHostList() {
        return hostList;
    }
    public ArrayList<Integer> getPortList() {
        return portList;
    }
    public String getCachedHost(){
        return host;
    }

    public int getCachedPort(){
        return port;
    }
    public String getHost() {
        // Each call asks the selector again and overwrites the cached host.
        host = getHostProvider().getHost();
        return host;
    }

    public int getPort() {
        port = getHostProvider().getPort();
        return port;
    }

    public long getCheckInterval() {
        return checkIntervalMillis;
    }


}
