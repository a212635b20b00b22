/*
 * Builds a get-room request that carries only the current user's uid, read from the UserInfo
 * singleton at build time. It names GetRoomResponse as the response class for the getRoom command.
 */
package com.ralsavex.im.module.room;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.zzmedia.CZZGetRoomReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.request.BaseRequest;
import com.ralsavex.im.sdk.core.model.UserInfo;

/**
 * @description: 获得房间
 */
public class GetRoomRequest extends BaseRequest<GetRoomResponse> {

    @Override
    protected Command getCmd() {
        return CommandFlag.getRoom.setResponseClass(GetRoomResponse.class);
    }

    @Override
    protected Message buildMessage() {
        return new CZZGetRoomReq.Builder().uid(UserInfo.getInstance().getUid())
                .build();
    }
}
