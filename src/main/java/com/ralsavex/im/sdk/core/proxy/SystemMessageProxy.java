package com.ralsavex.im.sdk.core.proxy;

import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;

import java.util.List;

/**
 * System messages of a group (contact id, e.g. 300 official, 303 transactions).
 */
public interface SystemMessageProxy {

    /**
     * Fetches up to count messages of the group older than time (Long.MAX_VALUE for the newest),
     * newest first, and stores them; the callback runs on the UI thread.
     */
    void getSystemMessages(long groupId, long time, int count, ResponseCallback<List<SystemMessageVo>> callback);

    /**
     * Marks the stored messages with these ids read (readStatus 0).
     */
    void setMessagesRead(List<Long> msgIds);
}
