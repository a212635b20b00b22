package com.ralsavex.im.sdk.db.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.DaoException;

import com.ralsavex.im.sdk.db.greendao.DaoSession;
import com.ralsavex.im.sdk.db.greendao.ContactsVoDao;
import com.ralsavex.im.sdk.db.greendao.SystemMessageVoDao;

/**
 * A contact (for system messages: the group, e.g. 300 official, 303 transactions) with its unread count and latest system message.
 */
@Entity
public class ContactsVo {

    @Id
    private Long uid;
    private Integer unreadCount;
    private Long time;
    private Long latestSysMsgId;

    @ToOne(joinProperty = "latestSysMsgId")
    private SystemMessageVo latestSysMsg;

    /** Used to resolve relations */
    @Generated
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated
    private transient ContactsVoDao myDao;

    @Generated
    private transient Long latestSysMsg__resolvedKey;


    @Generated
    public ContactsVo(Long uid, Integer unreadCount, Long time, Long latestSysMsgId) {
        this.uid = uid;
        this.unreadCount = unreadCount;
        this.time = time;
        this.latestSysMsgId = latestSysMsgId;
    }

    @Generated
    public ContactsVo() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getLatestSysMsgId() {
        return latestSysMsgId;
    }

    public void setLatestSysMsgId(Long latestSysMsgId) {
        this.latestSysMsgId = latestSysMsgId;
    }

    /** To-one relationship, resolved on first access. */
    @Generated
    public SystemMessageVo getLatestSysMsg() {
        Long __key = this.latestSysMsgId;
        if (latestSysMsg__resolvedKey == null || !latestSysMsg__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SystemMessageVoDao targetDao = daoSession.getSystemMessageVoDao();
            SystemMessageVo latestSysMsgNew = targetDao.load(__key);
            synchronized (this) {
                latestSysMsg = latestSysMsgNew;
                latestSysMsg__resolvedKey = __key;
            }
        }
        return latestSysMsg;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactsVoDao() : null;
    }
}
