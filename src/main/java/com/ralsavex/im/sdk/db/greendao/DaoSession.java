package com.ralsavex.im.sdk.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.ralsavex.im.sdk.db.bean.ContactsVo;
import com.ralsavex.im.sdk.db.bean.MessageVo;
import com.ralsavex.im.sdk.db.bean.SystemMessageVo;
import com.ralsavex.im.sdk.db.bean.UnreadCount;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactsVoDaoConfig;
    private final DaoConfig messageVoDaoConfig;
    private final DaoConfig systemMessageVoDaoConfig;
    private final DaoConfig unreadCountDaoConfig;

    private final ContactsVoDao contactsVoDao;
    private final MessageVoDao messageVoDao;
    private final SystemMessageVoDao systemMessageVoDao;
    private final UnreadCountDao unreadCountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        contactsVoDaoConfig = daoConfigMap.get(ContactsVoDao.class).clone();
        contactsVoDaoConfig.initIdentityScope(type);

        messageVoDaoConfig = daoConfigMap.get(MessageVoDao.class).clone();
        messageVoDaoConfig.initIdentityScope(type);

        systemMessageVoDaoConfig = daoConfigMap.get(SystemMessageVoDao.class).clone();
        systemMessageVoDaoConfig.initIdentityScope(type);

        unreadCountDaoConfig = daoConfigMap.get(UnreadCountDao.class).clone();
        unreadCountDaoConfig.initIdentityScope(type);

        contactsVoDao = new ContactsVoDao(contactsVoDaoConfig, this);
        messageVoDao = new MessageVoDao(messageVoDaoConfig, this);
        systemMessageVoDao = new SystemMessageVoDao(systemMessageVoDaoConfig, this);
        unreadCountDao = new UnreadCountDao(unreadCountDaoConfig, this);

        registerDao(ContactsVo.class, contactsVoDao);
        registerDao(MessageVo.class, messageVoDao);
        registerDao(SystemMessageVo.class, systemMessageVoDao);
        registerDao(UnreadCount.class, unreadCountDao);
    }

    public void clear() {
        contactsVoDaoConfig.clearIdentityScope();
        messageVoDaoConfig.clearIdentityScope();
        systemMessageVoDaoConfig.clearIdentityScope();
        unreadCountDaoConfig.clearIdentityScope();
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
