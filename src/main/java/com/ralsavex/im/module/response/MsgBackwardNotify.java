/*
 * Decodes a notification carrying a sender uid and a message id, and returns -1 for either value
 * when nothing was decoded or the field is missing.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZMsgBackwardNotify;

import java.io.IOException;

public class MsgBackwardNotify extends ResponseBase {
    private CZZMsgBackwardNotify notify;
    @Override
    public boolean parse(byte[] data) {
        // Null input is a failed parse and leaves notify unset.
        if (data == null) {
            return false;
        }
        try {
            notify = CZZMsgBackwardNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notify == null ? false : true;
    }

    public long getFromUid() {
        return notify == null || notify.from_uid == null ? -1 : notify.from_uid;
    }

    public long getMsgId() {
        return notify == null || notify.msg_id == null ? -1 : notify.msg_id;
    }

    @Override
    public String toString() {
        return notify == null ? "" : notify.toString();
    }
}
