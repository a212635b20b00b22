package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.interf.Listener;
import com.ralsavex.im.module.interf.ServiceRegistry;
import com.ralsavex.im.module.command.CommandFlag;
import com.ralsavex.im.module.room.SendRoomNotify;
import com.ralsavex.im.sdk.core.dispatch.RoomListenerHub;

/**
 * Receives pushed room notices (zzmedia/room_notify) for the room listeners.
 */
public class RoomService {
    private static final RoomService instance = new RoomService();

    private final Listener<SendRoomNotify> roomListener = new Listener<SendRoomNotify>() {
        @Override
        public boolean accept(SendRoomNotify record) {
            RoomListenerHub.getInstance().notifyRoomSent(record.getNotify());
            return true;
        }

        @Override
        public void onError(IException exception) {
            ImLogUtil.log("imRoom", "notifyError", "error", String.valueOf(exception));
        }
    };

    public static RoomService getInstance() {
        return instance;
    }

    public void register() {
        ServiceRegistry.Holder.getInstance().addListener(CommandFlag.roomNotify.getId(), roomListener);
    }

    public void unRegister() {
        ServiceRegistry.Holder.getInstance().removeListener(CommandFlag.roomNotify.getId(), roomListener);
    }
}
