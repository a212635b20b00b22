/*
 * Delivers contact add and remove events to ContactListener callbacks on the UI thread, using one
 * lazily created shared hub.
 */
package com.ralsavex.im.sdk.core.dispatch;

import com.ralsavex.im.sdk.core.facade.listener.ContactListener;
import com.ralsavex.im.sdk.db.bean.ContactsVo;
import com.ralsavex.im.sdk.utils.ThreadManager;

public class ContactListenerHub extends ListenerHub<ContactListener> {

    private static volatile ContactListenerHub instance;

    private ContactListenerHub() {
    }

    public static ContactListenerHub getInstance() {
        // Double-checked locking on the volatile field creates the hub only once, even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (ContactListenerHub.class) {
                if (instance == null) {
                    instance = new ContactListenerHub();
                }
            }
        }
        return instance;
    }

    /**
     * 联系人添加
     */
    public void notifyContactAdded(final ContactsVo contact) {
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy from getListeners, so a listener that removes itself inside
                // onContactAdded does not raise ConcurrentModificationException.
                for (ContactListener listener : getListeners()) {
                    listener.onContactAdded(contact);
                }
            }
        });
    }

    /**
     * 联系人删除
     */
    public void notifyContactRemoved(final ContactsVo contact) {
        // The same contact object reaches every listener in registration order.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ContactListener listener : getListeners()) {
                    listener.onContactRemoved(contact);
                }
            }
        });
    }
}
