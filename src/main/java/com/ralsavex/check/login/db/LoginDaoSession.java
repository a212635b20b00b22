/*
 * Builds a session that holds one DAO for each of the two tables and hands them out through the
 * getters. Each DAO gets its own copy of the master's config, set up with the requested identity
 * scope, so separate sessions do not share cached entities.
 */
package com.ralsavex.check.login.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class LoginDaoSession extends AbstractDaoSession {

    private final DaoConfig wxInfoConfig;
    private final DaoConfig appInfoConfig;

    private final WXInfoDao wxInfoDao;
    private final AppInfoDao appInfoDao;

    public LoginDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, which the master's constructor provides
        // by registering both; a missing entry would make get return null here.
        wxInfoConfig = daoConfigMap.get(WXInfoDao.class).clone();
        wxInfoConfig.initIdentityScope(type);

        appInfoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoConfig.initIdentityScope(type);

        wxInfoDao = new WXInfoDao(wxInfoConfig, this);
        appInfoDao = new AppInfoDao(appInfoConfig, this);

        registerDao(WXInfo.class, wxInfoDao);
        registerDao(AppInfoEntry.class, appInfoDao);
    }

    public WXInfoDao getWXInfoDao() {
        return wxInfoDao;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

}
