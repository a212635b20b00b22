/*
 * Push message whose content, biz and vendor channel bit are set once in the constructor;
 * Serializable so it can travel as an intent extra to ZZPushReceiver.
 */
package com.dortefen.ralsavex.push.core;

import java.io.Serializable;

/**
 * A push message as a vendor client delivers it.
 */
public class ZZPushMessage implements Serializable {
    private String content;
    private String biz;
    private int pushChannel;

    public ZZPushMessage(String content, String biz, int pushChannel) {
        this.content = content;
        this.biz = biz;
        this.pushChannel = pushChannel;
    }

    public String getContent() {
        return content;
    }

    public String getBiz() {
        return biz;
    }

    public int getPushChannel() {
        return pushChannel;
    }
}
