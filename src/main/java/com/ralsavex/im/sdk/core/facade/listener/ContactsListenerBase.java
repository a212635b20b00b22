package com.ralsavex.im.sdk.core.facade.listener;

/**
 * ImStateListener with an empty method, to override when needed.
 */
public class ContactsListenerBase implements ImStateListener {

    @Override
    public void onChanged() {
    }
}
