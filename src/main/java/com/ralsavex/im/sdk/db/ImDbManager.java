/*
 * Holds one process-wide handle to a per-user greenDAO database and hands out its four DAOs. A
 * caller first calls openUserDb with a user id. If that user already owns the open database, it is
 * reused; otherwise the current session is cleared and a database named after the id is opened
 * through ImOpenHelper, which may upgrade its schema. The DAO getters return whatever the last
 * successful open stored, and ownerId is reported only while the manager counts as initialized.
 */
package com.ralsavex.im.sdk.db;

import android.content.Context;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.sdk.SdkEntry;
import com.ralsavex.im.sdk.db.cache.MessageManager;
import com.ralsavex.im.sdk.db.greendao.ContactsVoDao;
import com.ralsavex.im.sdk.db.greendao.DaoMaster;
import com.ralsavex.im.sdk.db.greendao.DaoSession;
import com.ralsavex.im.sdk.db.greendao.MessageVoDao;
import com.ralsavex.im.sdk.db.greendao.SystemMessageVoDao;
import com.ralsavex.im.sdk.db.greendao.UnreadCountDao;
import com.ralsavex.im.sdk.utils.StringUtils;

/**
 * 自建表
 *
 */
public class ImDbManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ImDbManager instance;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private ContactsVoDao contactsVoDao;
    private MessageVoDao messageVoDao;
    private SystemMessageVoDao systemMessageVoDao;
    private UnreadCountDao unreadCountDao;
    private String dbName;
    private boolean mInitialized = false;
    private String ownerId;

    private ImDbManager() {
    }

    public static ImDbManager getInstance() {
        if (instance == null) {
            synchronized (ImDbManager.class) {
                if (instance == null) {
                    instance = new ImDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for an empty id. Because getOwnerId yields null once the manager is not
     * initialized, a repeat call with the same id after clearSession or release reopens the
     * database rather than returning early. Example: uid "42" opens the file "42-imdb", and
     * ownerId changes only if that open succeeds.
     */
    public synchronized boolean openUserDb(String uid) {
        if (!StringUtils.isEmptyString(uid)) {
            if (uid.equals(getOwnerId())) {
                return true;
            }
            if (isInitialized()) {
                clearSession();
            }
            boolean opened = initDb(uid + "-imdb");
            if (opened) {
                ownerId = uid;
            }
            return opened;
        }
        return false;
    }

    private synchronized boolean initDb(String dbName) {
        Context context = SdkEntry.getContext();
        if (context == null || StringUtils.isEmptyString(dbName)) {
            ImLogUtil.log("imdb", "initdbFail");
            return false;
        }
        ImLogUtil.log("imdb", "initdb");
        // The DAOs are assigned before processUnknownTypeMessages runs, and mInitialized becomes
        // true only after it returns. Any exception in this block, including one thrown by a
        // schema upgrade inside getWritableDatabase, lands in the catch and yields false.
        try {
            this.dbName = dbName;
            ImOpenHelper helper = new ImOpenHelper(context, this.dbName, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
            contactsVoDao = daoSession.getContactsVoDao();
            messageVoDao = daoSession.getMessageVoDao();
            systemMessageVoDao = daoSession.getSystemMessageVoDao();
            unreadCountDao = daoSession.getUnreadCountDao();
            MessageManager.getInstance().processUnknownTypeMessages();
            mInitialized = true;
            return true;
        } catch (Exception e) {
            Logger.logError(this.dbName + " init error", e);
            ImLogUtil.log("imdb", "initdbFail", "error", e.toString());
            return false;
        }
    }

    public void release() {
        dbName = null;
        daoMaster = null;
        daoSession = null;
        contactsVoDao = null;
        messageVoDao = null;
        systemMessageVoDao = null;
        unreadCountDao = null;
        mInitialized = false;
        ImLogUtil.log("imdb", "releasedb");
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public String getOwnerId() {
        return isInitialized() ? ownerId : null;
    }

    public synchronized void clearSession() {
        if (daoSession != null) {
            daoSession.clear();
        }
        mInitialized = false;
    }

    public ContactsVoDao getContactsVoDao() {
        return contactsVoDao;
    }

    public MessageVoDao getMessageVoDao() {
        return messageVoDao;
    }

    public SystemMessageVoDao getSystemMessageVoDao() {
        return systemMessageVoDao;
    }

    public UnreadCountDao getUnreadCountDao() {
        return unreadCountDao;
    }
}
