/*
 * Opens the login-db database once, when the class is first initialized, and keeps its greenDAO
 * master; each call to getSession returns a new session with session scope.
 */
package com.ralsavex.check.login.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralsavex.util.device.AppUtils;

public final class LoginDatabase {

    /**
     * 数据库访问相关
     */
    private static LoginDaoMaster database = createDatabase();

    private static LoginDaoMaster createDatabase() {
        LoginDaoMaster loginDaoMaster = null;
        try {
            LoginDaoMaster.UpgradeOpenHelper helper = new LoginDaoMaster.UpgradeOpenHelper(AppUtils.getAppProvider().getContext(), "login-db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            loginDaoMaster = new LoginDaoMaster(db);
        } catch (Exception e) {
            // Any failure leaves the master null, and nothing here reopens it, so from then on
            // getSession returns null.
            e.printStackTrace();
        }
        return loginDaoMaster;
    }

    public static LoginDaoSession getSession() {
        if (database != null) {
            return database.newDaoSession();
        }
        return null;
    }
}
