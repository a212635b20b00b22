/*
 * Opens the IM database through greenDAO's development open helper and migrates existing files
 * step by step instead of rebuilding them. onCreate leaves table creation to the parent and only
 * logs. onUpgrade flags the upgrade to MessageManager, then applies every schema change from the
 * stored version up to the newest through a fall-through switch, and finally logs how long it
 * took. columnExists supports the one step that must tolerate columns that may already be present.
 */
package com.ralsavex.im.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.im.module.ImLogUtil;
import com.ralsavex.im.sdk.db.cache.MessageManager;
import com.ralsavex.im.sdk.db.greendao.ContactsVoDao;
import com.ralsavex.im.sdk.db.greendao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 版本升级
 *
 */
public class ImOpenHelper extends DaoMaster.DevOpenHelper {

    public ImOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Only logs after the parent creates the tables; the number in the message is a fixed literal,
     * not read from the schema.
     */
    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        Logger.logFormat("greenDAO Creating IM tables for schema version %d", 15);
    }

    /**
     * super.onUpgrade is not called, so existing rows stay and only the statements in the switch
     * alter the schema.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        ImLogUtil.log("imdb", "onUpgrade", "oldVersion", String.valueOf(oldVersion),
                "newVersion", String.valueOf(newVersion));
        Logger.logFormat("greenDAO Upgrading IM schema from version %d to %d by dropping all tables",
                oldVersion, newVersion);
        long starTime = System.nanoTime();
        // Raised before any statement runs, so it is set even if a later ALTER throws.
        if (oldVersion != newVersion) {
            MessageManager.getInstance().setSchemaUpgraded(true);
        }
        // 各版本依次贯穿执行，逐级升级到最新版本
        switch (oldVersion) {
            // Starting at version 1 drops and recreates CONTACTS_VO, discarding its rows, then
            // falls through every later case. Versions below 1 or above 14 match no case and
            // change nothing.
            case 1:
                ContactsVoDao.dropTable(db, true);
                ContactsVoDao.createTable(db, true);
            case 2:
                // Each ADD COLUMN leaves existing rows with NULL in the new column, since no
                // default is given.
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN MAP_IMG_URL TEXT");
            case 3:
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=3 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN IMG_ORIGINAL TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN IMG_SIZE TEXT");
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=3 end");
            case 4:
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=4 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN GOODS_TITLE TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN GOODS_PIC TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN GOODS_PRICE TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN GOODS_ID TEXT");
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=4 end");
            case 5:
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=5 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN CAN_POKE INTEGER");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN TRIGGER_MSG_ID INTEGER");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_ID TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_TYPE INTEGER");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_TIME INTEGER");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_READ_STATUS INTEGER");
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=5 end");
            case 6:
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=6 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_SCENE_TYPE TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_TITLE TEXT");
                Logger.log("greenDao alter IM table MESSAGE_VO oldVersion=6 end");
            case 7:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=7 start");
                // SQLite rejects ADD COLUMN for a name that already exists, hence the probe. The
                // oldVersion check matters: when the switch arrives here from case 6 or earlier,
                // case 6 has just added both columns, so only a database that starts at version 7
                // is probed.
                if (7 == oldVersion && !columnExists(db, "MESSAGE_VO", "POKE_SCENE_TYPE")) {
                    Logger.record("greenDao alter MessageVo add POKE_SCENE_TYPE");
                    // A failing ALTER here is logged and swallowed. The unguarded statements in
                    // the other cases are not caught; their exceptions leave onUpgrade and reach
                    // the catch in ImDbManager.initDb, which then reports the open as failed.
                    try {
                        db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_SCENE_TYPE TEXT");
                    } catch (Exception e) {
                        Logger.logFormat("case7-1", e);
                    }
                }
                if (7 == oldVersion && !columnExists(db, "MESSAGE_VO", "POKE_TITLE")) {
                    Logger.record("greenDao alter MessageVo add POKE_TITLE");
                    try {
                        db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN POKE_TITLE TEXT");
                    } catch (Exception e) {
                        Logger.logFormat("case7-2", e);
                    }
                }
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=7 end");
            case 8:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=8 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN GOODS_PRICE_CENT TEXT");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=8 end");
            case 9:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=9 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN VOICE_FROM_STATUS_TEXT TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN VOICE_TO_STATUS_TEXT TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN VOICE_STATUS_TYPE TEXT");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN VOICE_EXTEND TEXT");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=9 end");
            case 10:
                Logger.record("greenDao alter IM table CONTACTS_VO oldVersion=10 start");
                db.execSQL("ALTER TABLE CONTACTS_VO ADD COLUMN STICKY_TOP_OPERATION_TIME INTEGER");
                db.execSQL("ALTER TABLE CONTACTS_VO ADD COLUMN STICKY_TOP_MARK TEXT");
                Logger.record("greenDao alter IM table CONTACTS_VO oldVersion=10 end");
            case 11:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=11 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN IS_BACKWARD INTEGER");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=11 end");
            // Example: a database at version 12 gets TRIGGER_MSG_CLIENT_ID here, then PHASH and
            // SHOW_STATUS from the next two cases before default ends the switch.
            case 12:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=12 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN TRIGGER_MSG_CLIENT_ID INTEGER");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=12 end");
            case 13:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=13 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN PHASH TEXT");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=13 end");
            case 14:
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=14 start");
                db.execSQL("ALTER TABLE MESSAGE_VO ADD COLUMN SHOW_STATUS INTEGER");
                Logger.record("greenDao alter IM table MESSAGE_VO oldVersion=14 end");
            default:
                break;
        }

        // The nanosecond difference divided by 1,000,000 gives milliseconds as a float; for
        // example, 2,500,000 ns becomes 2.5.
        long upgradeCost = System.nanoTime() - starTime;
        float time = upgradeCost * 1f / 1000000;
        ImLogUtil.log("imdb", "onUpgradeCost", "oldVersion", String.valueOf(oldVersion),
                "newVersion", String.valueOf(newVersion), "costTime", String.valueOf(time));
        Logger.recordFormat("IMTest upgrade cost %s ms", String.valueOf(time));
    }

    /**
     * Returns true only when the table can be read and its result set names the column. A query
     * failure, such as a missing table, is logged and counted as absent, and the cursor is closed
     * on every path.
     */
    private boolean columnExists(Database db, String tabale, String column) {
        Cursor cursor = null;
        try {
            // 通过Cursor获取所有列名，拿表列名和字段列名比较
            cursor = db.rawQuery("SELECT * FROM " + tabale + " LIMIT 0", null);
            // LIMIT 0 returns no rows, but the cursor still carries the column names, and
            // getColumnIndex gives -1 for a name not among them.
            if (null != cursor && -1 != cursor.getColumnIndex(column)) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("DBOpenHelper isColumnExist..." + tabale + " " + column, e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }
}
