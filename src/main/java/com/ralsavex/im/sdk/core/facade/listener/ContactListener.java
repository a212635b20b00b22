package com.ralsavex.im.sdk.core.facade.listener;

import com.ralsavex.im.sdk.db.bean.ContactsVo;

public interface ContactListener extends BaseListener {

    void onContactAdded(ContactsVo contact);

    void onContactRemoved(ContactsVo contact);
}
