/*
 * Sends a paged query for a group's system messages, with the values passed to the constructor
 * copied into the body unchanged.
 */
package com.ralsavex.im.module.request;

import com.squareup.wire.Message;
import com.ralsavex.im.module.data.pb.CZZGetPassSysMsgReq;
import com.ralsavex.im.module.command.Command;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.response.GetPassSysMsgResponse;

/**
 * zzmsg/get_pass_sys_msg: one page of a group's system messages older than a time.
 */
public class GetPassSysMsgRequest extends BaseRequest<GetPassSysMsgResponse> {
    private final long groupId;
    private final long time;
    private final int count;

    public GetPassSysMsgRequest(long groupId, long time, int count) {
        this.groupId = groupId;
        this.time = time;
        this.count = count;
    }

    @Override
    protected Command getCmd() {
        // Sets GetPassSysMsgResponse as the reply class each time send asks for the command.
        return CommandFlag.getPassSysMsg.setResponseClass(GetPassSysMsgResponse.class);
    }

    @Override
    protected Message buildMessage() {
        // time and count go out as given; no range is checked here.
        return new CZZGetPassSysMsgReq.Builder().group_id(groupId).time(time).count(count).build();
    }
}
