/*
 * Stores string values by key in the login database's AppInfo table. A weakly held singleton opens
 * the DAO session once in its constructor. insertOrReplace writes an AppInfoEntry for a non-empty
 * key, and queryValue reads it back by exact key match. Exceptions in both paths are printed and
 * swallowed, so callers get an empty string rather than an error when a read goes wrong.
 */
package com.ralsavex.check.login.account;

import android.util.Log;

import com.ralsavex.check.login.config.DaoHolder;
import com.ralsavex.check.login.db.AppInfoDao;
import com.ralsavex.check.login.db.AppInfoEntry;
import com.ralsavex.check.login.db.LoginDaoSession;
import com.ralsavex.check.login.db.LoginDatabase;

import java.lang.ref.WeakReference;

public class AppInfoCache {
    /**
     * The weak reference lets the instance be collected when no caller holds it; getInstance then
     * builds a new one, which fetches a new session from LoginDatabase.
     */
    private static WeakReference<AppInfoCache> mWeakReference = new WeakReference<>(new AppInfoCache());
    private final LoginDaoSession dbHolder;

    public static AppInfoCache getInstance() {
        AppInfoCache instance = mWeakReference.get();
        if (instance == null) {
            instance = new AppInfoCache();
            mWeakReference = new WeakReference<>(instance);
        }
        return instance;
    }

    private AppInfoCache() {
        dbHolder = LoginDatabase.getSession();
    }

    /**
     * An empty or null key is ignored; an existing row with the same key is replaced. The debug
     * log still runs when the write threw.
     */
    public void insertOrReplace(String key, String values) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        try {
            dbHolder.getAppInfoDao().insertOrReplace(new AppInfoEntry(key, values));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DaoHolder.DEBUG) {
            Log.i("AppInfo", "insert key=" + key + " value=" + values);
        }
    }

    /**
     * Returns "" when the session is null, when the query throws, or when no row has this key, so
     * callers cannot tell a missing key from a stored empty value.
     */
    public String queryValue(String key) {
        if (dbHolder == null) {
            return "";
        }
        AppInfoEntry entry = null;
        try {
            entry = dbHolder.getAppInfoDao().queryBuilder().where(AppInfoDao.Properties.keyProperty.eq(key)).unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entry == null) {
            return "";
        }
        return entry.getValue();
    }
}
