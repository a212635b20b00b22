/*
 * Decodes a read-receipt notification and exposes the read time and sender uid. Each value falls
 * back to -1 when nothing was decoded or the field is unset.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZMsgReadedNotify;

import java.io.IOException;

public class MsgReadedNotify extends ResponseBase {
    private CZZMsgReadedNotify notify;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            // Null input fails the parse rather than being treated as an empty notification.
            return false;
        }
        try {
            notify = CZZMsgReadedNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notify == null ? false : true;
    }

    public long getTime() {
        return notify == null || notify.read_time == null ? -1 : notify.read_time;
    }

    public long getFromUid() {
        return notify == null || notify.from_uid == null ? -1 : notify.from_uid;
    }

    @Override
    public String toString() {
        return notify == null ? "" : notify.toString();
    }
}
