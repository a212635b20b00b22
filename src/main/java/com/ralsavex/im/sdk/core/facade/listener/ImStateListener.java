package com.ralsavex.im.sdk.core.facade.listener;

/**
 * Contacts or unread counts changed (StateListenerHub), called on the UI thread.
 */
public interface ImStateListener extends BaseListener {

    void onChanged();
}
