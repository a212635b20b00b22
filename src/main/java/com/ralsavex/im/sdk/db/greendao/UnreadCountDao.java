/*
 * Stores one Integer count per Long contactId in a two-column SQLite table through greenDAO's
 * AbstractDao. contactId is the primary key stored in _id, so the table holds at most one row per
 * contact. Data moves from the getters into statement parameters 1 and 2 on write, and from cursor
 * offsets +0 and +1 on read. The column order in createTable, the Property ordinals, the bind
 * indices and the cursor offsets must stay aligned.
 */
package com.ralsavex.im.sdk.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralsavex.im.sdk.db.bean.UnreadCount;

/**
 * DAO for table "UNREAD_COUNT".
 */
public class UnreadCountDao extends AbstractDao<UnreadCount, Long> {

    public static final String TABLENAME = "UNREAD_COUNT";

    /**
     * Properties of entity UnreadCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is read at offset + 0 and bound at index 1; ordinal 1 is read at offset + 1
         * and bound at index 2.
         */
        public final static Property ContactId = new Property(0, Long.class, "contactId", true, "_id");
        public final static Property Count = new Property(1, Integer.class, "count", false, "COUNT");
    }

    public UnreadCountDao(DaoConfig config) {
        super(config);
    }

    public UnreadCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it is the SQLite rowid, and a row inserted without a
        // contactId receives a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"UNREAD_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: contactId
                "\"COUNT\" INTEGER);"); // 1: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNREAD_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnreadCount entity) {
        // Clearing is needed because the statement is reused; a null count then stays NULL instead
        // of keeping the previous entity's value.
        stmt.clearBindings();

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(2, count);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnreadCount entity) {
        stmt.clearBindings();

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(1, contactId);
        }

        Integer count = entity.getCount();
        if (count != null) {
            stmt.bindLong(2, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnreadCount readEntity(Cursor cursor, int offset) {
        // A NULL COUNT column is returned as a null count, not 0, so callers must not unbox it
        // without checking.
        UnreadCount entity = new UnreadCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // contactId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // count
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnreadCount entity, int offset) {
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(UnreadCount entity, long rowId) {
        // Overwrites contactId with the generated rowid. For example, an entity inserted with
        // contactId null into an empty table would get 1.
        entity.setContactId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UnreadCount entity) {
        if(entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnreadCount entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getContactId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
