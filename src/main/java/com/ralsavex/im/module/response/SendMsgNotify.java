/*
 * Decodes a send-message notification and returns the raw decoded message to callers through
 * getNotify, which stays null until parse has stored one.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZSendMsgNotify;

import java.io.IOException;

public class SendMsgNotify extends ResponseBase {
    private CZZSendMsgNotify notify;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input returns true, but getNotify keeps returning null.
            return true;
        }
        try {
            notify = CZZSendMsgNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notify == null ? false : true;
    }

    public CZZSendMsgNotify getNotify() {
        return notify;
    }

    @Override
    public String toString() {
        return notify == null ? "" : notify.toString();
    }
}
