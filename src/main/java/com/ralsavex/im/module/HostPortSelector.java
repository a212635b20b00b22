package com.ralsavex.im.module;

import com.ralsavex.im.sdk.config.GlobalConfig;

import java.util.List;

/**
 * Chooses the server address: the host and port lists set on the config (the login proxy fills
 * them from the login parameters, i.e. the configured IM server) and, when none are set, the
 * front servers of GlobalConfig.
 */
public class HostPortSelector {
    private final AppConfig config;

    public HostPortSelector(AppConfig config) {
        this.config = config;
    }

    public String getHost() {
        List<String> hosts = config.getHostList();
        if (hosts == null || hosts.isEmpty()) {
            hosts = GlobalConfig.hosts;
        }
        return hosts.get(0);
    }

    public int getPort() {
        List<Integer> ports = config.getPortList();
        if (ports == null || ports.isEmpty()) {
            ports = GlobalConfig.ports;
        }
        return ports.get(0);
    }
}
