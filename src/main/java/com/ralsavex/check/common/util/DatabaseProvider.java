/*
 * Lazily opens check.db once through CheckDbOpenHelper and hands every caller the same writable
 * greenDAO session.
 */
package com.ralsavex.check.common.util;

import com.ralsavex.check.App;
import com.ralsavex.check.common.db.DaoMaster;
import com.ralsavex.check.common.db.DaoSession;

public class DatabaseProvider {
    private static DaoSession dbInstance;

    public static DaoSession getDatabase() {
        if (dbInstance == null) {
            synchronized (DatabaseProvider.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each opening a session.
                if (dbInstance == null) {
                    CheckDbOpenHelper dbOpenHelper = new CheckDbOpenHelper(App.get());
                    dbInstance = new DaoMaster(dbOpenHelper.getWritableDb()).newSession();
                }
            }
        }
        return dbInstance;
    }
}
