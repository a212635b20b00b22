/*
 * Stores configuration entries in one SQLite table and reads them back, either every row matching
 * a method path or just the method path column of all rows. A lazily created process-wide instance
 * owns the open helper. Callers insert through a database handle they supply, while both read
 * methods open a readable handle themselves, hold a lock on the class object, and close the cursor
 * and database in finally. The helper builds the table on first open and, when the schema version
 * changes, drops and recreates it, so stored rows are lost.
 */
package com.ralsavex.wormhole.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralsavex.wormhole.log.Logger;
import com.ralsavex.wormhole.model.ConfigEntry;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    private static volatile DbManager sInstance;

    private WormholeOpenHelper helper;

    /**
     * Double-checked locking on the volatile field creates exactly one instance; the context is
     * used only by the first call, and later arguments are ignored.
     */
    public static DbManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Unlike getInstance this never creates the instance; before the first getInstance call it
     * logs an error and returns null.
     */
    public static DbManager peekInstance() {
        if (sInstance == null) {
            Logger.errorLog("DBManager was not initialize!");
        }
        return sInstance;
    }

    private DbManager(Context context) {
        // The helper compares version 2 with the version stored in the database file; a higher
        // value here runs onUpgrade.
        helper = new WormholeOpenHelper(context, "wormhole.db", null, 2);
    }

    public WormholeOpenHelper getHelper() {
        return helper;
    }

    /**
     * Returns -1 for a null database or entry, otherwise the result of insert: the new row id, or
     * -1 if the insert fails. The database is not closed here, so the caller keeps ownership of
     * it. Path type goes into pageType and attribute type into actionType, matching how query maps
     * them back.
     */
    public long insertAction(SQLiteDatabase db, ConfigEntry action) {
        if (null == db || null == action) {
            return -1;
        }
        ContentValues newRow = new ContentValues();
        newRow.put("description", action.getDescription());
        newRow.put("methodPath", action.getMethodPath());
        newRow.put("pageType", action.getPathType());
        newRow.put("actionType", action.getAttrType());
        return db.insert("wormhole", null, newRow);
    }

    /**
     * Returns null for a null or empty path, an empty list when no row matches, and null if
     * opening or querying throws, since every exception is swallowed.
     */
    public List<ConfigEntry> query(String methodPath) {
        if (TextUtils.isEmpty(methodPath)) {
            return null;
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Stays null if opening or querying fails; keeps the rows read so far if reading fails.
        List<ConfigEntry> entries = null;
        // The same class lock guards getAllMethodPaths, so the two readers run one at a time, each
        // closing the database it opened before releasing the lock.
        synchronized (DbManager.class) {
            try {
                final String sql = "SELECT * FROM wormhole WHERE methodPath = ?";
                db = helper.getReadableDatabase();
                cursor = db.rawQuery(sql, new String[]{methodPath});
                entries = new ArrayList<>();
                while (null != cursor && cursor.moveToNext()) {
                    ConfigEntry entry = new ConfigEntry();
                    entry.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    entry.setMethodPath(cursor.getString(cursor.getColumnIndex("methodPath")));
                    entry.setPathType(cursor.getString(cursor.getColumnIndex("pageType")));
                    entry.setAttrType(cursor.getString(cursor.getColumnIndex("actionType")));
                    entries.add(entry);
                }
            } catch (SQLException e) {
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            } finally {
                // Runs on success and failure alike; the cursor is closed before the database it
                // reads from.
                if (null != cursor) {
                    cursor.close();
                }
                if (null != db) {
                    db.close();
                }
            }
        }
        return entries;
    }

    /**
     * Unlike query this never returns null: on any failure it returns the paths read so far,
     * possibly an empty list. Duplicate paths appear once per row.
     */
    public List<String> getAllMethodPaths() {
        List<String> methodPaths = new ArrayList<>();
        synchronized (DbManager.class) {
            SQLiteDatabase dataBase = null;
            Cursor cursor = null;
            try {
                dataBase = helper.getReadableDatabase();
                cursor = dataBase.rawQuery("SELECT methodPath FROM wormhole", null);
                while (null != cursor && cursor.moveToNext()) {
                    methodPaths.add(cursor.getString(cursor.getColumnIndex("methodPath")));
                }
            } catch (SQLException e) {
            } catch (IllegalStateException e) {
            } catch (Exception e1) {
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
                if (null != dataBase) {
                    dataBase.close();
                }
            }
            return methodPaths;
        }
    }

    public static class WormholeOpenHelper extends SQLiteOpenHelper {
        public WormholeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase dataBase) {
            // _id is assigned automatically; pageType, actionType and methodPath must be non-null,
            // so inserting an entry with any of them null fails and insertAction returns -1. The
            // index on methodPath serves the lookup in query.
            dataBase.execSQL("CREATE TABLE IF NOT EXISTS wormhole (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "pageType VARCHAR NOT NULL, " +
                    "actionType VARCHAR NOT NULL, " +
                    "description VARCHAR, " +
                    "methodPath TEXT NOT NULL);" +
                    "CREATE INDEX IF NOT EXISTS mp_index ON wormhole(methodPath);");
            Logger.debugLog("create table");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Stored rows are discarded rather than migrated; onCreate then rebuilds the empty
            // table.
            if (newVersion != oldVersion) {
                db.execSQL("DROP TABLE IF EXISTS wormhole");
                Logger.debugLog("drop table");
                onCreate(db);
            }
        }

        /**
         * Removes every row but keeps the table; the caller must pass a writable database.
         */
        public void clearTable(SQLiteDatabase dataBase) {
            dataBase.execSQL("DELETE FROM wormhole");
            Logger.debugLog("clear table");
        }
    }
}
