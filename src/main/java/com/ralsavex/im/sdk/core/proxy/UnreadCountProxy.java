package com.ralsavex.im.sdk.core.proxy;

import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.bean.ContactsVo;

import java.util.List;

/**
 * Unread counts and contacts of the logged-in IM user, read from the local IM database.
 */
public interface UnreadCountProxy {

    /**
     * 0 when unknown or before the IM database is open.
     */
    int getUnreadCount(long contactId);

    /**
     * The stored contacts among the given ids; empty before the IM database is open.
     */
    List<ContactsVo> queryContacts(List<Long> contactIds);

    /**
     * Marks everything of the contact read: its unread count becomes 0 here and the server is
     * told (readStatus is sent along). The callback may be null.
     */
    void setReadStatus(long contactId, int readStatus, ResponseCallback<Boolean> callback);
}
