/*
 * Holds one CityInfoDao per session, built from a copy of the master's config so that each session
 * has its own identity scope.
 */
package com.ralsavex.check.common.db;

import com.ralsavex.check.bussiness.address.db.CityInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cityInfoDaoConfig;

    private final CityInfoDao cityInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache separate from other sessions sharing the
        // master's map. The get relies on DaoMaster having registered CityInfoDao.
        cityInfoDaoConfig = daoConfigMap.get(CityInfoDao.class).clone();
        cityInfoDaoConfig.initIdentityScope(type);

        cityInfoDao = new CityInfoDao(cityInfoDaoConfig, this);

        // Registration lets the session's generic entity methods find this DAO from a CityInfo
        // instance.
        registerDao(CityInfo.class, cityInfoDao);
    }

    public CityInfoDao getCityInfoDao() {
        return cityInfoDao;
    }

}
