/*
 * Maps AppInfoEntry objects to the APP_INFO table for greenDAO. The table holds a TEXT primary
 * key, a value column and five reserve TEXT columns. Four things must stay in the same order: the
 * Properties ordinals 0–6, the column order in createTable, the 1-based statement parameters in
 * both bindValues overloads and the cursor offsets in both readEntity forms. Adding or moving a
 * column means changing all four together. The key methods return the entity's own string key, so
 * rows are identified by that column rather than by SQLite's row id.
 */
package com.ralsavex.check.login.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 应用数据表管理器
 *
 */
public class AppInfoDao extends AbstractDao<AppInfoEntry, String> {
    /**
     * DB表名称
     */
    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity AppInfo.<br/>
     */
    public static class Properties {
        /**
         * 键
         */
        public final static Property keyProperty = new Property(0, String.class, "key", true, "KEY");
        /**
         * 值
         */
        public final static Property valueProperty = new Property(1, String.class, "value", false, "VALUE");

        /**
         * 保留字段1
         */
        public final static Property reserve1Property = new Property(2, String.class, "reserve1", false, "RESERVE1");

        /**
         * 保留字段2
         */
        public final static Property reserve2Property = new Property(3, String.class, "reserve2", false, "RESERVE2");

        /**
         * 保留字段3
         */
        public final static Property reserve3Property = new Property(4, String.class, "reserve3", false, "RESERVE3");

        /**
         * 保留字段4
         */
        public final static Property reserve4Property = new Property(5, String.class, "reserve4", false, "RESERVE4");

        /**
         * 保留字段5
         */
        public final static Property reserve5Property = new Property(6, String.class, "reserve5", false, "RESERVE5");

    }


    public AppInfoDao(DaoConfig config, LoginDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表
     *
     * @param db 数据操作接口
     * @param ifNotExists 是否加上 IF NOT EXISTS 前缀
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY is declared NOT NULL. An entity whose key is null leaves parameter 1 unbound in
        // bindValues, so SQLite refuses that row on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT," + // 1: value
                "\"RESERVE1\" TEXT," + // 2: reserve1
                "\"RESERVE2\" TEXT," + // 3: reserve2
                "\"RESERVE3\" TEXT," + // 4: reserve3
                "\"RESERVE4\" TEXT," + // 5: reserve4
                "\"RESERVE5\" TEXT);"); // 6: reserve5
    }

    /**
     * 删表
     *
     * @param db 数据操作接口
     * @param ifExists 是否删表检查
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds an entity into greenDAO's statement wrapper, with each parameter index equal to the
     * property ordinal plus one. For example, value (ordinal 1) binds to 2 and reserve5 (ordinal
     * 6) binds to 7.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfoEntry entity) {
        // Bindings on a statement persist between executions, and clearBindings resets every
        // parameter to NULL. A field skipped below because it is null is therefore written as
        // NULL, instead of keeping a value bound by an earlier entity.
        stmt.clearBindings();

        // Each null field is left unbound, which stores SQL NULL for that column after the reset
        // above.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }

        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(3, reserve1);
        }

        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(4, reserve2);
        }

        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(5, reserve3);
        }

        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(6, reserve4);
        }

        String reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindString(7, reserve5);
        }

    }

    /**
     * Same binding for a raw Android SQLiteStatement. Its indexes must stay in step with the
     * overload above, or the two write paths would store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfoEntry entity) {
        // Same reset as the other overload, so that skipped null fields end up NULL.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }

        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(3, reserve1);
        }

        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(4, reserve2);
        }

        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(5, reserve3);
        }

        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(6, reserve4);
        }

        String reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindString(7, reserve5);
        }

    }

    /**
     * Reads only the primary key, found at offset + 0 within this entity's columns. A NULL column
     * yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AppInfoEntry readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so with offset 3 the key is
        // read from index 3 and reserve5 from index 9. SQL NULL becomes Java null for every field.
        AppInfoEntry entity = new AppInfoEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // reserve1
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reserve2
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // reserve3
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reserve4
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // reserve5
        );
        return entity;
    }

    /**
     * Refills an existing entity in place from the same cursor positions as the constructor form,
     * overwriting every field including the key.
     */
    @Override
    public void readEntity(Cursor cursor, AppInfoEntry entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReserve1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReserve2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReserve3(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReserve4(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReserve5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));

    }

    /**
     * The key is the text column, not the SQLite row id, so rowId is ignored and the entity's
     * existing key is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(AppInfoEntry entity, long rowId) {
        return entity.getKey();
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public String getKey(AppInfoEntry entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * True only when the key string is set. Unlike getKey, this expects a non-null entity.
     */
    @Override
    public boolean hasKey(AppInfoEntry entity) {
        return entity.getKey() != null;
    }

    /**
     * Allows greenDAO to update stored entities, which it matches by the KEY primary key column.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
