/*
 * Decodes a room notification pushed as protobuf bytes and exposes the raw decoded message through
 * getNotify, so callers can read its fields.
 */
package com.ralsavex.im.module.room;

import com.ralsavex.im.module.data.pb.zzmedia.CZZSendRoomNotify;
import com.ralsavex.im.module.response.ResponseBase;

import java.io.IOException;

public class SendRoomNotify extends ResponseBase {

    private CZZSendRoomNotify notify;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input is a failed parse, so a true result means getNotify is non-null.
            return false;
        }
        try {
            notify = CZZSendRoomNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notify == null ? false : true;
    }

    @Override
    public String toString() {
        return notify == null ? "" : notify.toString();
    }

    public CZZSendRoomNotify getNotify() {
        return notify;
    }
}
