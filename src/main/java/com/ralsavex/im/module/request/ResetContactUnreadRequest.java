/*
 * Sends a request to reset one contact's unread count, carrying the contact uid and read status
 * given at construction.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZResetContactUnreadCountReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.ResetUnreadCountResponse;

/**
 * zzmsg/reset_contact_unread: clears one contact's unread count on the server.
 */
public class ResetContactUnreadRequest extends BaseRequest<ResetUnreadCountResponse> {
    private final long contactUid;
    /**
     * readStatus is passed through unchanged; its values are not interpreted here.
     */
    private final int readStatus;

    public ResetContactUnreadRequest(long contactUid, int readStatus) {
        this.contactUid = contactUid;
        this.readStatus = readStatus;
    }

    @Override
    protected Command getCmd() {
        // Attaches ResetUnreadCountResponse as the reply class whenever send fetches the command.
        return CommandFlag.resetContactUnread.setResponseClass(ResetUnreadCountResponse.class);
    }

    @Override
    protected Message buildMessage() {
        return new CZZResetContactUnreadCountReq.Builder().contact_uid(contactUid).read_status(readStatus).build();
    }
}
