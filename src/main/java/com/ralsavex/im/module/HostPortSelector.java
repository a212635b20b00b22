/*
 * Reads the connect address from AppConfig, always taking index 0 of each list.
 */
package com.ralsavex.im.module;

/**
 * Chooses the server address: the first of the host and port lists set on the config (the login
 * proxy fills them from the login parameters, or with the front servers of GlobalConfig).
 */
public class HostPortSelector {
    private final AppConfig config;

    public HostPortSelector(AppConfig config) {
        this.config = config;
    }

    /**
     * The host list must hold at least one entry, because get(0) throws on an empty list.
     */
    public String getHost() {
        return config.getHostList().get(0);
    }

    /**
     * Host and port come from separate lists, so entry 0 of each must belong together.
     */
    public int getPort() {
        return config.getPortList().get(0);
    }
}
