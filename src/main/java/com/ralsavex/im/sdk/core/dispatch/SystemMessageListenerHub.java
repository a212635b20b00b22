/*
 * Forwards system message added, updated and removed events to ImChangeListener callbacks on the
 * UI thread. A single hub is created lazily with double-checked locking. Each event is posted as
 * its own Runnable, which copies the listener list and calls every listener in turn.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.sdk.core.facade.listener.ImChangeListener;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.im.sdk.utils.ThreadManager;

import java.util.List;

public class SystemMessageListenerHub extends ListenerHub<ImChangeListener> {

    private static volatile SystemMessageListenerHub instance;

    private SystemMessageListenerHub() {
    }

    public static SystemMessageListenerHub getInstance() {
        if (instance == null) {
            synchronized (SystemMessageListenerHub.class) {
                if (instance == null) {
                    instance = new SystemMessageListenerHub();
                }
            }
        }
        return instance;
    }

    public void notifySystemMessageAdded(final SystemMessageVo message) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ImChangeListener listener : getListeners()) {
                    listener.onSystemMessageAdded(message);
                }
            }
        });
    }

    /**
     * The Runnable holds the caller's object, not a copy, so listeners receive that same instance.
     */
    public void notifySystemMessageUpdated(final SystemMessageVo message) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ImChangeListener listener : getListeners()) {
                    listener.onSystemMessageUpdated(message);
                }
            }
        });
    }

    /**
     * Passes a single group id (SystemMessageFragment sends the group it marked read). The batch
     * form below passes the list as given, which may be empty.
     */
    public void notifySystemMessageRemoved(final long groupId) {
        // A single-id removal calls onSystemMessageRemoved, a different callback from the list
        // form.
        ThreadManager.getInstance().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                for (ImChangeListener listener : getListeners()) {
                    listener.onSystemMessageRemoved(groupId);
                }
            }
        });
    }

    /**
     * ids is captured by reference, so any edit the caller makes to the list before the Runnable
     * runs changes what listeners receive. An empty list still invokes every listener.
     */
    public void notifySystemMessagesRemoved(final List<Long> ids) {
        ThreadManager.getInstance().runOnUiThread( new Runnable() {
            public void run() {
                for (ImChangeListener listener : getListeners()) {
                    listener.onSystemMessagesRemoved( ids );
                }
            }
        });
    }
}
