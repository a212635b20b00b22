/*
 * Carries a user id and a sequence number together with the app version and client type, both read
 * once from the AppConfig singleton when the object is built; none of the values change
 * afterwards.
 */
package com.ralsavex.im.module.data.inner;

import com.ralsavex.im.module.AppConfig;

public class ClientInfo {
    private long uid;
    private String appVersion;
    private int clientType;
    private int seq;

    public ClientInfo(int seq, long uid) {
        this.appVersion = AppConfig.getInstance().getAppVersion();
        this.clientType = AppConfig.getInstance().getClientType();
        this.seq = seq;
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

    public int getSeq() {
        return seq;
    }
}
