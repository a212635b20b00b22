/*
 * Sets up the greenDAO schema at version 1 for two tables, one behind WXInfoDao and one behind
 * AppInfoDao. The constructors register both DAO classes, so the base class holds a config for
 * each of them. Every session made by newDaoSession or newDaoSessionWithScope is built from that
 * shared config map. The open helpers create both tables on a fresh database. On any version
 * change they drop both tables and recreate them, which discards the stored rows.
 */
package com.ralsavex.check.login.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class LoginDaoMaster extends AbstractDaoMaster {
    /**
     * Creates the tables in a fixed order; with ifNotExists true, a table that already exists is
     * left alone instead of causing an error.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        com.ralsavex.check.login.db.WXInfoDao.createTable(db, ifNotExists);
        com.ralsavex.check.login.db.AppInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        com.ralsavex.check.login.db.WXInfoDao.dropTable(db, ifExists);
        com.ralsavex.check.login.db.AppInfoDao.dropTable(db, ifExists);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Android compares the 1 passed here with the stored schema version to decide whether
            // onCreate or onUpgrade runs, so it must match the version the master passes to its
            // base class.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    public static class UpgradeOpenHelper extends SchemaOpenHelper {
        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true lets this run even when a table is already gone;
            // onCreate then rebuilds both tables at version 1.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public LoginDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public LoginDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(WXInfoDao.class);
        registerDaoClass(AppInfoDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newDaoSessionWithScope(type);
    }

    public LoginDaoSession newDaoSession() {
        return new LoginDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public LoginDaoSession newDaoSessionWithScope(IdentityScopeType scopeType) {
        return new LoginDaoSession(db, scopeType, daoConfigMap);
    }

}
