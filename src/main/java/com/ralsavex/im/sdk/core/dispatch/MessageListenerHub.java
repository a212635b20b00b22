/*
 * Pushes message received, read and sent events to MessageListener callbacks on the UI thread. The
 * hub is created lazily with double-checked locking, and each dispatch walks a copy of the
 * listener list.
 */
package com.ralsavex.im.sdk.core.dispatch;

import android.support.annotation.NonNull;

import com.ralsavex.im.sdk.core.facade.listener.MessageListener;
import com.ralsavex.im.sdk.db.bean.MessageVo;
import com.ralsavex.im.sdk.utils.ThreadManager;

public class MessageListenerHub extends ListenerHub<MessageListener> {

    private static volatile MessageListenerHub instance;

    private MessageListenerHub() {
    }

    public static MessageListenerHub getInstance() {
        if (instance == null) {
            synchronized (MessageListenerHub.class) {
                if (instance == null) {
                    instance = new MessageListenerHub();
                }
            }
        }
        return instance;
    }

    public void notifyMessageReceived(final MessageVo messageVo) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is copied when the posted Runnable runs, so a listener registered after
                // this call returns but before the UI thread runs it is included.
                for (MessageListener listener : getListeners()) {
                    listener.onMessageReceived(messageVo);
                }
            }
        });
    }

    public void notifyMessageRead(final long userId, final long sessionId) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : getListeners()) {
                    // userId and sessionId are primitives captured at call time, so later changes
                    // by the caller cannot alter them.
                    listener.onMessageRead( userId,sessionId );
                }
            }
        });
    }

    /*
     * 消息送达
     */
    public void notifyMessageSent(final long sessionId, final long updateTime, @NonNull final MessageVo message){
        // message is marked @NonNull, but nothing here checks it; it reaches each listener
        // together with sessionId and updateTime as given.
        ThreadManager.getInstance().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                for ( MessageListener listener : getListeners() ) {
                    listener.onMessageSent( sessionId,updateTime,message );
                }
            }
        } );
    }

}
