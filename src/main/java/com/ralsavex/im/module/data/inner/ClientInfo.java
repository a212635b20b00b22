package com.ralsavex.im.module.data.inner;

import com.ralsavex.im.module.AppConfig;

public class ClientInfo {
    private long uid;
    private String appVersion;
    private int clientType;
    private int sceneType;

    public ClientInfo(int sceneType, long uid) {
        this.appVersion = AppConfig.getInstance().getAppVersion();
        this.clientType = AppConfig.getInstance().getClientType();
        this.sceneType = sceneType;
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getClientType() {
        return clientType;
    }

    public int getSceneType() {
        return sceneType;
    }
}
