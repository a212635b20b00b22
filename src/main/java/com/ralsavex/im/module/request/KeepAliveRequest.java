/*
 * Builds a heartbeat whose uid is set by the caller instead of read from UserInfo.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZKeepAliveReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.ResponseBase;

/**
 * zzuser/keep_alive heartbeat; nothing waits for its reply.
 */
public class KeepAliveRequest extends BaseRequest<ResponseBase> {
    /**
     * Stays 0 if setUid is never called; both the body and ClientInfo then carry 0.
     */
    private long uid;

    public KeepAliveRequest setUid(long uid) {
        this.uid = uid;
        return this;
    }

    @Override
    protected long getUid() {
        return uid;
    }

    @Override
    protected Command getCmd() {
        // No reply class is attached.
        return CommandFlag.keepAlive;
    }

    @Override
    protected Message buildMessage() {
        return new CZZKeepAliveReq.Builder().uid(uid).build();
    }
}
