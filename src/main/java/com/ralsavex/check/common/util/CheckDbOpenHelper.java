/*
 * greenDAO open helper for the "check.db" database. It drops and recreates every table only when
 * the stored schema version is newer than the code's. Upgrades from an older version leave the
 * tables and data untouched.
 */
package com.ralsavex.check.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralsavex.check.common.db.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class CheckDbOpenHelper extends DaoMaster.OpenHelper {

    public CheckDbOpenHelper(Context context) {
        super(context, "check.db");
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Only when oldVersion is greater than newVersion are all tables dropped and recreated
        // empty.
        if (oldVersion > newVersion) {
            // 该版本的数据库回退到老版本时
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            // wrap adapts the raw SQLiteDatabase to the greenDAO Database type that dropAllTables
            // and onCreate accept. The true flag drops tables only if they exist.
            DaoMaster.dropAllTables(wrap(db), true);
            onCreate(wrap(db));
        }
    }
}
