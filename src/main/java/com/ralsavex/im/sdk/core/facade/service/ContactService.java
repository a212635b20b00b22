package com.ralsavex.im.sdk.core.facade.service;

import com.ralsavex.im.sdk.core.dispatch.ContactListenerHub;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.im.sdk.db.bean.ContactsVo;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.im.sdk.db.greendao.ContactsVoDao;

/**
 * Keeps the contact rows: their unread count and latest system message. Contacts have no push
 * of their own; rows change through saveContact when counts or messages arrive.
 */
public class ContactService {
    private static final ContactService instance = new ContactService();

    public static ContactService getInstance() {
        return instance;
    }

    public void register() {
    }

    public void unRegister() {
    }

    /**
     * Creates or updates the contact; a null unreadCount or latest leaves that part as it is, and
     * an older message does not replace a newer one.
     */
    public synchronized void saveContact(long uid, Integer unreadCount, SystemMessageVo latest) {
        ContactsVoDao dao = ImDbManager.getInstance().isInitialized() ? ImDbManager.getInstance().getContactsVoDao() : null;
        if (dao == null) {
            return;
        }
        ContactsVo contact = dao.load(uid);
        boolean added = contact == null;
        if (added) {
            contact = new ContactsVo(uid, 0, 0L, null);
        }
        if (unreadCount != null) {
            contact.setUnreadCount(unreadCount);
        }
        if (latest != null && (contact.getTime() == null || latest.getTime() >= contact.getTime())) {
            contact.setTime(latest.getTime());
            contact.setLatestSysMsgId(latest.getMsgId());
        }
        dao.insertOrReplace(contact);
        if (added) {
            ContactListenerHub.getInstance().notifyContactAdded(contact);
        }
    }
}
