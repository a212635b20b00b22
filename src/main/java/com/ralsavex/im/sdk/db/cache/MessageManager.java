package com.ralsavex.im.sdk.db.cache;

import com.ralsavex.im.module.ImLogUtil;

/**
 * Book-keeping of the stored chat messages. After a schema upgrade (schemaUpgraded) the stored
 * messages are looked at again once the database is open.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();

    private volatile boolean schemaUpgraded;

    public static MessageManager getInstance() {
        return instance;
    }

    public void setSchemaUpgraded(boolean schemaUpgraded) {
        this.schemaUpgraded = schemaUpgraded;
    }

    /**
     * Chat messages are stored with their raw content only and no type to re-derive, so after an
     * upgrade there is nothing to re-parse; the flag is cleared.
     */
    public void processUnknownTypeMessages() {
        if (schemaUpgraded) {
            ImLogUtil.log("imdb", "processUnknownTypeMessages");
            schemaUpgraded = false;
        }
    }
}
