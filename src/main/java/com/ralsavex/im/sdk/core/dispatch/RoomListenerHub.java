/*
 * Sends room events, a send notification or a loaded room response, to RoomListener callbacks on
 * the UI thread.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.module.data.pb.zzmedia.CZZGetRoomResp;
import com.ralsavex.im.module.data.pb.zzmedia.CZZSendRoomNotify;
import com.ralsavex.im.sdk.core.facade.listener.RoomListener;
import com.ralsavex.im.sdk.utils.ThreadManager;

public class RoomListenerHub extends ListenerHub<RoomListener> {

    private static volatile RoomListenerHub instance;

    /**
     * Creates the shared hub lazily with double-checked locking. This class has no private
     * constructor, so the default constructor can also build separate hubs, each with its own
     * listener list.
     */
    public static RoomListenerHub getInstance() {
        if (instance == null) {
            synchronized (RoomListenerHub.class) {
                if (instance == null) {
                    instance = new RoomListenerHub();
                }
            }
        }
        return instance;
    }

    public void notifyRoomSent(final CZZSendRoomNotify notify) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener list is copied first, so callbacks that add or remove listeners do
                // not affect the loop in progress.
                for (RoomListener listener : getListeners()) {
                    listener.onRoomSent( notify );
                }
            }
        });
    }

    public void notifyRoomLoaded( final CZZGetRoomResp resp) {
        ThreadManager.getInstance().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                for (RoomListener listener : getListeners()) {
                    listener.onRoomLoaded( resp );
                }
            }
        });
    }

}
