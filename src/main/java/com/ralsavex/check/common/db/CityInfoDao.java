/*
 * Maps CityInfo rows to and from the CITY_INFO table for greenDAO. The Properties ordinals fix the
 * column order, and createTable lays out the columns in that order. The two bindValues methods
 * write an entity into a prepared statement at ordinal plus one, and both readEntity methods read
 * columns back at offset plus ordinal. CODE is both the Java key and the SQLite rowid, which is
 * why updateKeyAfterInsert can copy the insert's row id into the entity. Any column added or
 * reordered must change in all these places together, or values land in the wrong column.
 */
package com.ralsavex.check.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsavex.check.bussiness.address.db.CityInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_INFO": province, city, district and business rows keyed by their code.
 */
public class CityInfoDao extends AbstractDao<CityInfo, Long> {

    public static final String TABLENAME = "CITY_INFO";

    /**
     * Properties of entity CityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is (ordinal, Java type, field name, primary-key flag, column name). The
         * ordinal is the cursor offset used in readEntity and one less than the bind index; only
         * code is the primary key.
         */
        public final static Property codeProperty = new Property(0, Long.class, "code", true, "CODE");
        public final static Property pinyinProperty = new Property(1, String.class, "pinyin", false, "PINYIN");
        public final static Property nameProperty = new Property(2, String.class, "name", false, "NAME");
        public final static Property parentCodeProperty = new Property(3, Long.class, "parentCode", false, "PARENT_CODE");
        public final static Property typeProperty = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property municipalityProperty = new Property(5, Integer.class, "municipality", false, "MUNICIPALITY");
        public final static Property cityOrderProperty = new Property(6, Integer.class, "cityOrder", false, "CITY_ORDER");
    }


    public CityInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table;
        // without it, a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes CODE an alias of SQLite's rowid, so a row inserted with a null
        // code is given one automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_INFO\" (" + //
                "\"CODE\" INTEGER PRIMARY KEY ," + // 0: code
                "\"PINYIN\" TEXT," + // 1: pinyin
                "\"NAME\" TEXT," + // 2: name
                "\"PARENT_CODE\" INTEGER," + // 3: parentCode
                "\"TYPE\" INTEGER," + // 4: type
                "\"MUNICIPALITY\" INTEGER," + // 5: municipality
                "\"CITY_ORDER\" INTEGER);"); // 6: cityOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityInfo entity) {
        // Clearing first matters because the statement is reused. A null field is skipped below,
        // and without the clear it would keep the previous entity's value instead of writing NULL.
        stmt.clearBindings();

        Long code = entity.getCode();
        if (code != null) {
            // Bind positions are 1-based: code (ordinal 0) binds at 1, and cityOrder (ordinal 6)
            // binds at 7.
            stmt.bindLong(1, code);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(2, pinyin);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long parentCode = entity.getParentCode();
        if (parentCode != null) {
            stmt.bindLong(4, parentCode);
        }

        Integer type = entity.getType();
        if (type != null) {
            // Integer columns bind through bindLong, and the value widens without loss.
            stmt.bindLong(5, type);
        }

        Integer municipality = entity.getMunicipality();
        if (municipality != null) {
            stmt.bindLong(6, municipality);
        }

        Integer cityOrder = entity.getCityOrder();
        if (cityOrder != null) {
            stmt.bindLong(7, cityOrder);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityInfo entity) {
        // Same bindings for the plain Android statement. The two methods must stay identical in
        // order and in null handling.
        stmt.clearBindings();

        Long code = entity.getCode();
        if (code != null) {
            stmt.bindLong(1, code);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(2, pinyin);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Long parentCode = entity.getParentCode();
        if (parentCode != null) {
            stmt.bindLong(4, parentCode);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Integer municipality = entity.getMunicipality();
        if (municipality != null) {
            stmt.bindLong(6, municipality);
        }

        Integer cityOrder = entity.getCityOrder();
        if (cityOrder != null) {
            stmt.bindLong(7, cityOrder);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in a possibly joined row, so the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CityInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals, and a NULL column becomes a null wrapper,
        // never 0.
        CityInfo entity = new CityInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // code
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pinyin
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // parentCode
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // municipality
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // cityOrder
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityInfo entity, int offset) {
        // Fills an existing instance in place, with the same offsets and null rules as the
        // constructor form.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPinyin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentCode(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMunicipality(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCityOrder(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(CityInfo entity, long rowId) {
        // Since CODE is the rowid, the row id SQLite returns is the code. It is written back so an
        // entity inserted without a code gets the one SQLite chose.
        entity.setCode(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CityInfo entity) {
        // False for an entity whose code is still null, for example one not yet inserted.
        return entity.getCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO rewrite rows on update and refresh existing instances through the
        // in-place readEntity.
        return true;
    }

}
