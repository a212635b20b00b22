package com.ralsavex.im.sdk.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralsavex.im.sdk.db.bean.ContactsVo;

/**
 * DAO for table "CONTACTS_VO".
 */
public class ContactsVoDao extends AbstractDao<ContactsVo, Long> {

    public static final String TABLENAME = "CONTACTS_VO";

    /**
     * Properties of entity ContactsVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Uid = new Property(0, Long.class, "uid", true, "_id");
        public final static Property UnreadCount = new Property(1, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
        public final static Property LatestSysMsgId = new Property(3, Long.class, "latestSysMsgId", false, "LATEST_SYS_MSG_ID");
    }

    private DaoSession daoSession;

    public ContactsVoDao(DaoConfig config) {
        super(config);
    }

    public ContactsVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACTS_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"UNREAD_COUNT\" INTEGER," + // 1: unreadCount
                "\"TIME\" INTEGER," + // 2: time
                "\"LATEST_SYS_MSG_ID\" INTEGER);"); // 3: latestSysMsgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACTS_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactsVo entity) {
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(2, unreadCount);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }

        Long latestSysMsgId = entity.getLatestSysMsgId();
        if (latestSysMsgId != null) {
            stmt.bindLong(4, latestSysMsgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactsVo entity) {
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(2, unreadCount);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }

        Long latestSysMsgId = entity.getLatestSysMsgId();
        if (latestSysMsgId != null) {
            stmt.bindLong(4, latestSysMsgId);
        }
    }

    @Override
    protected final void attachEntity(ContactsVo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactsVo readEntity(Cursor cursor, int offset) {
        ContactsVo entity = new ContactsVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // unreadCount
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // latestSysMsgId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactsVo entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnreadCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLatestSysMsgId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(ContactsVo entity, long rowId) {
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactsVo entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactsVo entity) {
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
