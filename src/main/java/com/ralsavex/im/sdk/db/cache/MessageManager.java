package com.ralsavex.im.sdk.db.cache;

import com.ralsavex.im.module.ImLogUtil;

/**
 * Book-keeping of the stored chat messages. After a schema upgrade (sendPending) the stored
 * messages are looked at again once the database is open.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private volatile boolean sendPending;

    public static MessageManager getInstance() {
        return instance;
    }

    public void setSendPending(boolean sendPending) {
        this.sendPending = sendPending;
    }

    /**
     * Chat messages are stored with their raw content only and no type to re-derive, so after an
     * upgrade there is nothing to re-parse; the pending flag is cleared.
     */
    public void processUnknownTypeMessages() {
        if (sendPending) {
            ImLogUtil.log("imdb", "processUnknownTypeMessages");
            sendPending = false;
        }
    }
}
