/*
 * Requests unread counts for the current user, whose uid comes from UserInfo when the body is
 * built.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZGetUnreadMsgCountReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.GetUnreadMsgCountResponse;

/**
 * zzmsg/get_unread_count: the unread count of every contact.
 */
public class GetUnreadCountRequest extends BaseRequest<GetUnreadMsgCountResponse> {

    @Override
    protected Command getCmd() {
        return CommandFlag.getUnreadCount.setResponseClass(GetUnreadMsgCountResponse.class);
    }

    @Override
    protected Message buildMessage() {
        // getUid is not overridden, so the body and the ClientInfo both carry UserInfo's uid.
        return new CZZGetUnreadMsgCountReq.Builder().uid(getUid()).build();
    }
}
