/*
 * Decodes a system-message notification and exposes its time, id, group id and payload text. The
 * numeric getters return -1, and getData returns an empty string, when nothing was decoded.
 */
package com.ralsavex.im.module.response;

import com.ralsavex.im.module.data.pb.CZZSysMsgNotify;

import java.io.IOException;

public class SysMsgNotify extends ResponseBase {
    private CZZSysMsgNotify notify;
    @Override
    public boolean parse(byte[] data) {
        if (data == null) {
            return false;
        }
        try {
            notify = CZZSysMsgNotify.ADAPTER.decode(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notify == null ? false : true;
    }

    public long getTime() {
        return notify == null || notify.time == null ? -1 : notify.time;
    }

    public long getId() {
        return notify == null || notify.msg_id == null ? -1 : notify.msg_id;
    }

    public long getGroupId() {
        // An unset group_id also maps to -1, the same value as a missing notification.
        return notify == null || notify.group_id == null ? -1 : notify.group_id;
    }

    public String getData() {
        // Only a missing notification gives the empty string; a decoded message without msg_data
        // gives null.
        return notify == null ? "" : notify.msg_data;
    }

    @Override
    public String toString() {
        return notify == null ? "" : notify.toString();
    }
}
