package com.ralsavex.im.sdk.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralsavex.im.sdk.db.bean.MessageVo;

/**
 * DAO for table "MESSAGE_VO".
 */
public class MessageVoDao extends AbstractDao<MessageVo, Long> {

    public static final String TABLENAME = "MESSAGE_VO";

    /**
     * Properties of entity MessageVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, Long.class, "msgId", false, "MSG_ID");
        public final static Property FromUid = new Property(2, Long.class, "fromUid", false, "FROM_UID");
        public final static Property ToUid = new Property(3, Long.class, "toUid", false, "TO_UID");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property OriginalContent = new Property(5, String.class, "originalContent", false, "ORIGINAL_CONTENT");
        public final static Property IsReceived = new Property(6, Boolean.class, "isReceived", false, "IS_RECEIVED");
        public final static Property ReadStatus = new Property(7, Integer.class, "readStatus", false, "READ_STATUS");
    }

    public MessageVoDao(DaoConfig config) {
        super(config);
    }

    public MessageVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER," + // 1: msgId
                "\"FROM_UID\" INTEGER," + // 2: fromUid
                "\"TO_UID\" INTEGER," + // 3: toUid
                "\"TIME\" INTEGER," + // 4: time
                "\"ORIGINAL_CONTENT\" TEXT," + // 5: originalContent
                "\"IS_RECEIVED\" INTEGER," + // 6: isReceived
                "\"READ_STATUS\" INTEGER);"); // 7: readStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageVo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }

        Long fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindLong(3, fromUid);
        }

        Long toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindLong(4, toUid);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String originalContent = entity.getOriginalContent();
        if (originalContent != null) {
            stmt.bindString(6, originalContent);
        }

        Boolean isReceived = entity.getIsReceived();
        if (isReceived != null) {
            stmt.bindLong(7, isReceived ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(8, readStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageVo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(2, msgId);
        }

        Long fromUid = entity.getFromUid();
        if (fromUid != null) {
            stmt.bindLong(3, fromUid);
        }

        Long toUid = entity.getToUid();
        if (toUid != null) {
            stmt.bindLong(4, toUid);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String originalContent = entity.getOriginalContent();
        if (originalContent != null) {
            stmt.bindString(6, originalContent);
        }

        Boolean isReceived = entity.getIsReceived();
        if (isReceived != null) {
            stmt.bindLong(7, isReceived ? 1L: 0L);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(8, readStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageVo readEntity(Cursor cursor, int offset) {
        MessageVo entity = new MessageVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // fromUid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // toUid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalContent
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isReceived
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // readStatus
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageVo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFromUid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setToUid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setOriginalContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsReceived(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setReadStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageVo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageVo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageVo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
