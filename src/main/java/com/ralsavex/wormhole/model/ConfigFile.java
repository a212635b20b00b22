/*
 * A config document whose header ConfigManager.applyConfig checks (non-empty configVersion,
 * platform 15, matching appVersion) before saving its elems.
 */
package com.ralsavex.wormhole.model;

import java.util.List;

public class ConfigFile {

    private String appVersion;
    private String configVersion;
    private int platform;
    private List<ConfigEntry> elems;

    public ConfigFile() {
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public List<ConfigEntry> getElems() {
        return elems;
    }
}
