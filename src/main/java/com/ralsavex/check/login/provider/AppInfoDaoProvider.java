/*
 * Single-method interface through which callers obtain the AppInfoDao.
 */
package com.ralsavex.check.login.provider;

import com.ralsavex.check.login.db.AppInfoDao;

public interface AppInfoDaoProvider {
    /**
     * 获取应用信息数据表管理器
     *
     * @return 数据表管理器
     */
    AppInfoDao getAppInfoDao();
}
