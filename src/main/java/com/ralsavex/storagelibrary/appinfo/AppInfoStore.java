/*
 * Stores and looks up app-info entries by key in the login database. One shared instance is
 * reachable only through a weak reference, so a new instance is built after the old one is
 * garbage-collected. The DAO is fetched from the login session at construction, and fetched again
 * on each call while it is still null. Until a DAO is available, inserts return 0 and queries
 * return null.
 */
package com.ralsavex.storagelibrary.appinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.ralsavex.check.login.db.AppInfoDao;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.check.login.db.LoginDatabase;

import java.lang.ref.WeakReference;

/**
 * intro：这个类维护AppInfo相关的存储。
 */

public class AppInfoStore {
    /**
     * Created eagerly but held only weakly, so getInstance may find it cleared and must replace
     * it.
     */
    private static WeakReference<AppInfoStore> mWeakReference = new WeakReference<>(new AppInfoStore());
    private AppInfoDao appInfoDao;

    /**
     * Returns the existing instance while it is still reachable; otherwise builds one and installs
     * a new weak reference to it.
     */
    public static AppInfoStore getInstance() {
        AppInfoStore instance = mWeakReference.get();
        if (instance == null) {
            instance = new AppInfoStore();
            mWeakReference = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * The session may be null here, leaving appInfoDao null; each insert or query then retries the
     * lookup.
     */
    private AppInfoStore() {
        LoginDaoSession daoSessionUtil = LoginDatabase.getSession();
        if (daoSessionUtil != null) {
            appInfoDao = daoSessionUtil.getAppInfoDao();
        }

    }

    @WorkerThread
    public long insertAppInfo(@NonNull String key, String value, String descr, String name, String alias, String topic) {
        if (appInfoDao == null) {
            LoginDaoSession daoSessionUtil = LoginDatabase.getSession();
            if (daoSessionUtil != null) {
                appInfoDao = daoSessionUtil.getAppInfoDao();
            }
        }
        if (appInfoDao != null) {
            // The update time is saved as the decimal text of the current epoch milliseconds.
            String formatsUpdateTime = Long.toString(System.currentTimeMillis());
            // insertOrReplace overwrites a conflicting row instead of failing, and the DAO's row
            // id is returned.
            return appInfoDao.insertOrReplace(new AppInfoEntry(key, value, descr, name, alias, topic, formatsUpdateTime));
        }
        // 0 means no DAO could be obtained, so nothing was written.
        return 0L;
    }

    @Nullable
    @WorkerThread
    public AppInfoEntry queryAppInfo(@NonNull String key) {
        if (appInfoDao == null) {
            LoginDaoSession daoSessionUtil = LoginDatabase.getSession();
            if (daoSessionUtil != null) {
                appInfoDao = daoSessionUtil.getAppInfoDao();
            }
        }
        if (appInfoDao != null) {
            // unique() yields null when no row matches the key.
            return appInfoDao.queryBuilder().where(AppInfoDao.Properties.keyProperty.eq(key)).unique();
        }
        return null;
    }

}
