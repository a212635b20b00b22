/*
 * Single-method interface through which callers obtain the WXInfoDao.
 */
package com.ralsavex.check.login.provider;

import com.ralsavex.check.login.db.WXInfoDao;

public interface WXInfoDaoProvider {
    /**
     * 获取微信授权登录信息特定数据表管理器
     *
     * @return 数据表管理器
     */
    WXInfoDao getWXInfoDao();
}
