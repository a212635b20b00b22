package com.ralsavex.im.sdk.core.model;

/**
 * The IM user of this session: the uid the connection logs in with, and whether the IM login has
 * succeeded.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private volatile long uid = -1;
    private volatile boolean loggedIn;

    public static UserInfo getInstance() {
        return instance;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
