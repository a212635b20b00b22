/*
 * Builds a room-acknowledge request. Callers set the sender uid and the room timestamp through
 * chained setters. buildMessage combines them into a Wire protobuf message, with the current
 * user's uid as the recipient.
 */
package com.ralsavex.im.module.room;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.zzmedia.CZZAckRoomReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.request.BaseRequest;
import com.ralsavex.im.sdk.core.model.UserInfo;

/**
 * @description: 确认房间
 */
public class AckRoomRequest extends BaseRequest<AckRoomResponse> {

    /**
     * Both fields default to 0 if their setters are not called before buildMessage.
     */
    private long fromUid;
    private long timestamp;

    public AckRoomRequest setFromUid(long fromUid) {
        this.fromUid = fromUid;
        return this;
    }

    public AckRoomRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    protected Command getCmd() {
        // Names AckRoomResponse as the response class for the roomAck command.
        return CommandFlag.roomAck.setResponseClass(AckRoomResponse.class);
    }

    @Override
    protected Message buildMessage() {
        return new CZZAckRoomReq.Builder().from_uid(fromUid)
                .to_uid(UserInfo.getInstance().getUid())
                .room_timestamp(timestamp)
                .build();
    }
}
