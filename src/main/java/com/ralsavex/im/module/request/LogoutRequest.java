/*
 * Builds a logout body naming the current user from UserInfo; no reply class is attached to the
 * command.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZUserLogoutReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.ResponseBase;

/**
 * zzuser/logout, sent before the socket is closed on purpose.
 */
public class LogoutRequest extends BaseRequest<ResponseBase> {

    @Override
    protected Command getCmd() {
        return CommandFlag.logout;
    }

    @Override
    protected Message buildMessage() {
        // The uid is read when send builds the message.
        return new CZZUserLogoutReq.Builder().uid(getUid()).build();
    }
}
