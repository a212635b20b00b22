package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.module.data.pb.zzmedia.CZZGetRoomResp;
import com.ralsavex.im.module.data.pb.zzmedia.CZZSendRoomNotify;

public interface RoomListener extends BaseListener {

    void onRoomSent(CZZSendRoomNotify notify);

    void onRoomLoaded(CZZGetRoomResp resp);
}
