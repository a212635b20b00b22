/*
 * Maps SystemMessageVo objects to rows of one SQLite table through greenDAO's AbstractDao, which
 * calls the hooks here to move data between objects and rows. Writing goes from the entity getters
 * through bindValues to statement parameters 1..20. Reading goes from cursor columns
 * offset+0..offset+19 into either the 20-argument constructor or the setters. The column order in
 * createTable, the Property ordinals, the bind indices and the cursor offsets form one shared
 * layout, so adding or moving a field means changing all four together. Keys are the Long msgId
 * kept in the _id column; when an entity is inserted without one, it is filled from the SQLite
 * rowid.
 */
package com.ralsavex.im.sdk.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.ralsavex.im.sdk.db.bean.SystemMessageVo;

/**
 * DAO for table "SYSTEM_MESSAGE_VO".
 */
public class SystemMessageVoDao extends AbstractDao<SystemMessageVo, Long> {

    /**
     * Table name used by greenDAO; createTable and dropTable spell the same name out literally, so
     * a rename has to touch all three places.
     */
    public static final String TABLENAME = "SYSTEM_MESSAGE_VO";

    /**
     * Properties of entity SystemMessageVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity, and ordinal + 1 is the
         * parameter index used in bindValues. For example, Time has ordinal 3, is read at offset +
         * 3 and is bound at index 4. Only MsgId has the primary-key flag set, and it is stored
         * under the column "_id" rather than an upper-cased name.
         */
        public final static Property MsgId = new Property(0, Long.class, "msgId", true, "_id");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        public final static Property ReadStatus = new Property(4, Integer.class, "readStatus", false, "READ_STATUS");
        public final static Property OriginalContent = new Property(5, String.class, "originalContent", false, "ORIGINAL_CONTENT");
        public final static Property Tid = new Property(6, String.class, "tid", false, "TID");
        public final static Property CoverSrc = new Property(7, String.class, "coverSrc", false, "COVER_SRC");
        public final static Property ShowCount = new Property(8, Integer.class, "showCount", false, "SHOW_COUNT");
        public final static Property JumpType = new Property(9, String.class, "jumpType", false, "JUMP_TYPE");
        public final static Property JumpKey = new Property(10, String.class, "jumpKey", false, "JUMP_KEY");
        public final static Property JumpValue = new Property(11, String.class, "jumpValue", false, "JUMP_VALUE");
        public final static Property SubTitle = new Property(12, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property SubContent = new Property(13, String.class, "subContent", false, "SUB_CONTENT");
        public final static Property SubImage = new Property(14, String.class, "subImage", false, "SUB_IMAGE");
        public final static Property SubImageWidth = new Property(15, Integer.class, "subImageWidth", false, "SUB_IMAGE_WIDTH");
        public final static Property SubImageHeight = new Property(16, Integer.class, "subImageHeight", false, "SUB_IMAGE_HEIGHT");
        public final static Property SubType = new Property(17, Integer.class, "subType", false, "SUB_TYPE");
        public final static Property RouterUrl = new Property(18, String.class, "routerUrl", false, "ROUTER_URL");
        public final static Property BusinessCode = new Property(19, String.class, "businessCode", false, "BUSINESS_CODE");
    }

    /**
     * Builds the DAO from a config alone; the second constructor also links it to a DaoSession.
     */
    public SystemMessageVoDao(DaoConfig config) {
        super(config);
    }

    public SystemMessageVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS
        // "SYSTEM_MESSAGE_VO", which succeeds on an existing table; with false, creating a table
        // that already exists makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals. _id is declared INTEGER PRIMARY KEY,
        // so in SQLite it is the rowid itself, and an insert that leaves it NULL gets a new rowid
        // assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_MESSAGE_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: msgId
                "\"GROUP_ID\" INTEGER," + // 1: groupId
                "\"TYPE\" INTEGER," + // 2: type
                "\"TIME\" INTEGER," + // 3: time
                "\"READ_STATUS\" INTEGER," + // 4: readStatus
                "\"ORIGINAL_CONTENT\" TEXT," + // 5: originalContent
                "\"TID\" TEXT," + // 6: tid
                "\"COVER_SRC\" TEXT," + // 7: coverSrc
                "\"SHOW_COUNT\" INTEGER," + // 8: showCount
                "\"JUMP_TYPE\" TEXT," + // 9: jumpType
                "\"JUMP_KEY\" TEXT," + // 10: jumpKey
                "\"JUMP_VALUE\" TEXT," + // 11: jumpValue
                "\"SUB_TITLE\" TEXT," + // 12: subTitle
                "\"SUB_CONTENT\" TEXT," + // 13: subContent
                "\"SUB_IMAGE\" TEXT," + // 14: subImage
                "\"SUB_IMAGE_WIDTH\" INTEGER," + // 15: subImageWidth
                "\"SUB_IMAGE_HEIGHT\" INTEGER," + // 16: subImageHeight
                "\"SUB_TYPE\" INTEGER," + // 17: subType
                "\"ROUTER_URL\" TEXT," + // 18: routerUrl
                "\"BUSINESS_CODE\" TEXT);"); // 19: businessCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MESSAGE_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMessageVo entity) {
        // The statement is reused across entities. Without clearing, a field that is null on this
        // entity would keep the value bound for the previous one instead of becoming NULL.
        stmt.clearBindings();

        // Every field follows one pattern: a non-null value is bound at its ordinal + 1, and a
        // null is skipped so that the parameter stays NULL after clearBindings. A null msgId
        // therefore lets SQLite choose the rowid.
        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }

        // Integer fields are bound with bindLong; the value widens to long with no loss, and
        // readEntity narrows it back with getInt.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(5, readStatus);
        }

        String originalContent = entity.getOriginalContent();
        if (originalContent != null) {
            stmt.bindString(6, originalContent);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(7, tid);
        }

        String coverSrc = entity.getCoverSrc();
        if (coverSrc != null) {
            stmt.bindString(8, coverSrc);
        }

        Integer showCount = entity.getShowCount();
        if (showCount != null) {
            stmt.bindLong(9, showCount);
        }

        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(10, jumpType);
        }

        String jumpKey = entity.getJumpKey();
        if (jumpKey != null) {
            stmt.bindString(11, jumpKey);
        }

        String jumpValue = entity.getJumpValue();
        if (jumpValue != null) {
            stmt.bindString(12, jumpValue);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(13, subTitle);
        }

        String subContent = entity.getSubContent();
        if (subContent != null) {
            stmt.bindString(14, subContent);
        }

        String subImage = entity.getSubImage();
        if (subImage != null) {
            stmt.bindString(15, subImage);
        }

        Integer subImageWidth = entity.getSubImageWidth();
        if (subImageWidth != null) {
            stmt.bindLong(16, subImageWidth);
        }

        Integer subImageHeight = entity.getSubImageHeight();
        if (subImageHeight != null) {
            stmt.bindLong(17, subImageHeight);
        }

        Integer subType = entity.getSubType();
        if (subType != null) {
            stmt.bindLong(18, subType);
        }

        String routerUrl = entity.getRouterUrl();
        if (routerUrl != null) {
            stmt.bindString(19, routerUrl);
        }

        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(20, businessCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMessageVo entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The
        // two must be kept identical, or rows would differ depending on which statement type
        // greenDAO uses.
        stmt.clearBindings();

        Long msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(1, msgId);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        Integer readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(5, readStatus);
        }

        String originalContent = entity.getOriginalContent();
        if (originalContent != null) {
            stmt.bindString(6, originalContent);
        }

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(7, tid);
        }

        String coverSrc = entity.getCoverSrc();
        if (coverSrc != null) {
            stmt.bindString(8, coverSrc);
        }

        Integer showCount = entity.getShowCount();
        if (showCount != null) {
            stmt.bindLong(9, showCount);
        }

        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(10, jumpType);
        }

        String jumpKey = entity.getJumpKey();
        if (jumpKey != null) {
            stmt.bindString(11, jumpKey);
        }

        String jumpValue = entity.getJumpValue();
        if (jumpValue != null) {
            stmt.bindString(12, jumpValue);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(13, subTitle);
        }

        String subContent = entity.getSubContent();
        if (subContent != null) {
            stmt.bindString(14, subContent);
        }

        String subImage = entity.getSubImage();
        if (subImage != null) {
            stmt.bindString(15, subImage);
        }

        Integer subImageWidth = entity.getSubImageWidth();
        if (subImageWidth != null) {
            stmt.bindLong(16, subImageWidth);
        }

        Integer subImageHeight = entity.getSubImageHeight();
        if (subImageHeight != null) {
            stmt.bindLong(17, subImageHeight);
        }

        Integer subType = entity.getSubType();
        if (subType != null) {
            stmt.bindLong(18, subType);
        }

        String routerUrl = entity.getRouterUrl();
        if (routerUrl != null) {
            stmt.bindString(19, routerUrl);
        }

        String businessCode = entity.getBusinessCode();
        if (businessCode != null) {
            stmt.bindString(20, businessCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this table's columns do not start at cursor column
        // 0, as in a joined query. A NULL _id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemMessageVo readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order, so they must line up with the SystemMessageVo
        // constructor's parameter order. Every column is checked with isNull first, so a NULL
        // reaches the entity as null instead of 0 or an empty value.
        SystemMessageVo entity = new SystemMessageVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // readStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverSrc
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // showCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // jumpType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // jumpKey
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // jumpValue
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subTitle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // subContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // subImage
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // subImageWidth
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // subImageHeight
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // subType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // routerUrl
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // businessCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemMessageVo entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor form, overwriting every field, including ones that become null.
        entity.setMsgId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setReadStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOriginalContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCoverSrc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShowCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setJumpType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setJumpKey(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setJumpValue(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSubTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSubContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSubImage(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSubImageWidth(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setSubImageHeight(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSubType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setRouterUrl(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBusinessCode(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }

    @Override
    protected final Long updateKeyAfterInsert(SystemMessageVo entity, long rowId) {
        // Called after an insert so that the entity carries the key SQLite stored. For example, an
        // entity inserted with msgId null into a table whose highest _id is 7 would typically
        // receive rowId 8 here. An explicit msgId is overwritten with the same value.
        entity.setMsgId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemMessageVo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMsgId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemMessageVo entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // one. The result is false exactly when msgId is null, which is also when bindValues
        // leaves _id unbound.
        return entity.getMsgId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be changed through their setters, which both the
        // key write-back and the in-place readEntity rely on.
        return true;
    }

}
