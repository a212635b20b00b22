package com.ralsavex.im.sdk.core.proxy.impl;

import com.ralsavex.im.module.data.pb.CZZContactUnreadCountInfo;
import com.ralsavex.im.module.interf.IException;
import com.ralsavex.im.module.request.GetUnreadCountRequest;
import com.ralsavex.im.module.request.ResetContactUnreadRequest;
import com.ralsavex.im.module.response.GetUnreadMsgCountResponse;
import com.ralsavex.im.module.response.ResetUnreadCountResponse;
import com.ralsavex.im.sdk.core.dispatch.StateListenerHub;
import com.ralsavex.im.sdk.core.facade.service.ContactService;
import com.ralsavex.im.sdk.core.proxy.UnreadCountProxy;
import com.ralsavex.im.sdk.core.proxy.callback.ResponseCallback;
import com.ralsavex.im.sdk.db.ImDbManager;
import com.ralsavex.im.sdk.db.bean.ContactsVo;
import com.ralsavex.im.sdk.db.bean.UnreadCount;
import com.ralsavex.im.sdk.db.greendao.ContactsVoDao;
import com.ralsavex.im.sdk.db.greendao.UnreadCountDao;
import com.ralsavex.im.sdk.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class UnreadCountProxyImpl implements UnreadCountProxy {
    private static final UnreadCountProxyImpl instance = new UnreadCountProxyImpl();

    public static UnreadCountProxyImpl getInstance() {
        return instance;
    }

    private UnreadCountDao dao() {
        return ImDbManager.getInstance().isInitialized() ? ImDbManager.getInstance().getUnreadCountDao() : null;
    }

    @Override
    public int getUnreadCount(long contactId) {
        UnreadCountDao dao = dao();
        UnreadCount count = dao == null ? null : dao.load(contactId);
        return count == null || count.getCount() == null ? 0 : count.getCount();
    }

    @Override
    public List<ContactsVo> queryContacts(List<Long> contactIds) {
        ContactsVoDao dao = ImDbManager.getInstance().isInitialized() ? ImDbManager.getInstance().getContactsVoDao() : null;
        if (dao == null) {
            return new ArrayList<>();
        }
        return dao.queryBuilder().where(ContactsVoDao.Properties.Uid.in(contactIds)).list();
    }

    @Override
    public void setReadStatus(long contactId, int readStatus, final ResponseCallback<Boolean> callback) {
        setUnreadCount(contactId, 0);
        StateListenerHub.getInstance().notifyChanged();
        new ResetContactUnreadRequest(contactId, readStatus).send(new ResponseCallback<ResetUnreadCountResponse>() {
            @Override
            public void onSuccess(ResetUnreadCountResponse content) {
                if (callback != null) {
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(true);
                        }
                    });
                }
            }

            @Override
            public void onError(final IException error) {
                if (callback != null) {
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches every contact's unread count from the server and stores it.
     */
    public void refresh() {
        new GetUnreadCountRequest().send(new ResponseCallback<GetUnreadMsgCountResponse>() {
            @Override
            public void onSuccess(GetUnreadMsgCountResponse content) {
                List<CZZContactUnreadCountInfo> items = content.getItems();
                if (items != null) {
                    for (CZZContactUnreadCountInfo info : items) {
                        if (info.contact_uid != null) {
                            setUnreadCount(info.contact_uid, info.unread_count == null ? 0 : info.unread_count);
                        }
                    }
                }
                StateListenerHub.getInstance().notifyChanged();
            }

            @Override
            public void onError(IException error) {
            }
        });
    }

    /**
     * One more unread message of the contact (a pushed message).
     */
    public void increment(long contactId) {
        setUnreadCount(contactId, getUnreadCount(contactId) + 1);
    }

    private void setUnreadCount(long contactId, int count) {
        UnreadCountDao dao = dao();
        if (dao != null) {
            dao.insertOrReplace(new UnreadCount(contactId, count));
        }
        ContactService.getInstance().saveContact(contactId, count, null);
    }
}
