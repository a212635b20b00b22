/*
 * Maps WXInfo objects to the WXINFO table. Its columns are access and refresh tokens, unionID,
 * openID, nickname, an integer sex, province, city, country, head image URL and five reserve
 * strings. The table declares no primary key, so the key type is Void: readKey, getKey and
 * updateKeyAfterInsert return null and hasKey returns false for every entity. The Properties
 * ordinals 0–14, the column order in createTable, the bind indexes 1–15 and the cursor offsets +0
 * to +14 all follow the same order. sex is the only INTEGER column and is handled with bindLong
 * and getInt, while every other column is TEXT read with getString.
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
 * 微信授权登录信息数据表管理器
 *
 */
public class WXInfoDao extends AbstractDao<WXInfo, Void> {
    /**
     * DB表名称
     */
    public static final String TABLENAME = "WXINFO";

    /**
     * Properties of entity WXInfo.<br/>
     */
    public static class Properties {
        /**
         * 接口调用凭证
         */
        public final static Property accessTokenProperty = new Property(0, String.class, "accessToken", false, "ACCESS_TOKEN");

        /**
         * 刷新凭证
         */
        public final static Property refreshTokenProperty = new Property(1, String.class, "refreshToken", false, "REFRESH_TOKEN");

        /**
         * 用户唯一标识
         */
        public final static Property unionIdProperty = new Property(2, String.class, "unionID", false, "UNION_ID");

        /**
         * 用户唯一标识
         */
        public final static Property openIdProperty = new Property(3, String.class, "openID", false, "OPEN_ID");

        /**
         * 用户昵称
         */
        public final static Property nickNameProperty = new Property(4, String.class, "nickName", false, "NICK_NAME");

        /**
         * 用户性别
         */
        public final static Property sexProperty = new Property(5, Integer.class, "sex", false, "SEX");

        /**
         * 省份
         */
        public final static Property provinceProperty = new Property(6, String.class, "province", false, "PROVINCE");

        /**
         * 城市
         */
        public final static Property cityProperty = new Property(7, String.class, "city", false, "CITY");

        /**
         * 国家
         */
        public final static Property countryProperty = new Property(8, String.class, "country", false, "COUNTRY");

        /**
         * 用户头像URL
         */
        public final static Property headImageUrlProperty = new Property(9, String.class, "headImageUrl", false, "HEAD_IMAGE_URL");

        /**
         * 保留字段1
         */
        public final static Property reserve1Property = new Property(10, String.class, "reserve1", false, "RESERVE1");

        /**
         * 保留字段2
         */
        public final static Property reserve2Property = new Property(11, String.class, "reserve2", false, "RESERVE2");

        /**
         * 保留字段3
         */
        public final static Property reserve3Property = new Property(12, String.class, "reserve3", false, "RESERVE3");

        /**
         * 保留字段4
         */
        public final static Property reserve4Property = new Property(13, String.class, "reserve4", false, "RESERVE4");

        /**
         * 保留字段5
         */
        public final static Property reserve5Property = new Property(14, String.class, "reserve5", false, "RESERVE5");

    }


    public WXInfoDao(DaoConfig config, LoginDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表
     *
     * @param db 数据操作接口
     * @param ifNotExists 是否加上 IF NOT EXISTS 前缀
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on a database that already has it does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is PRIMARY KEY or NOT NULL. A row whose fields are all null can be inserted,
        // and identical rows may be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"WXINFO\" (" + //
                "\"ACCESS_TOKEN\" TEXT," + // 0: accessToken
                "\"REFRESH_TOKEN\" TEXT," + // 1: refreshToken
                "\"UNION_ID\" TEXT," + // 2: unionID
                "\"OPEN_ID\" TEXT," + // 3: openID
                "\"NICK_NAME\" TEXT," + // 4: nickName
                "\"SEX\" INTEGER," + // 5: sex
                "\"PROVINCE\" TEXT," + // 6: province
                "\"CITY\" TEXT," + // 7: city
                "\"COUNTRY\" TEXT," + // 8: country
                "\"HEAD_IMAGE_URL\" TEXT," + // 9: headImageUrl
                "\"RESERVE1\" TEXT," + // 10: reserve1
                "\"RESERVE2\" TEXT," + // 11: reserve2
                "\"RESERVE3\" TEXT," + // 12: reserve3
                "\"RESERVE4\" TEXT," + // 13: reserve4
                "\"RESERVE5\" TEXT);"); // 14: reserve5
    }

    /**
     * 删表
     *
     * @param db 数据操作接口
     * @param ifExists 是否删表检查
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WXINFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds an entity into greenDAO's statement wrapper, with each parameter index equal to the
     * property ordinal plus one. For example, accessToken (ordinal 0) binds to 1, headImageUrl
     * (ordinal 9) to 10 and reserve5 (ordinal 14) to 15. The SQLiteStatement overload below must
     * keep the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WXInfo entity) {
        // Bindings survive between executions of a statement. Resetting them all to NULL first
        // means a field skipped below as null is stored as NULL, not as a value left behind by the
        // previous entity.
        stmt.clearBindings();

        // Each null field is skipped, so its column receives SQL NULL after the reset.
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(1, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(2, refreshToken);
        }

        String unionID = entity.getUnionID();
        if (unionID != null) {
            stmt.bindString(3, unionID);
        }

        String openID = entity.getOpenID();
        if (openID != null) {
            stmt.bindString(4, openID);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        // sex is an Integer, so null is left unbound (NULL) rather than stored as a number. A set
        // value is widened to long for bindLong, so 1 binds as 1L.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(6, sex);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(7, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }

        String headImageUrl = entity.getHeadImageUrl();
        if (headImageUrl != null) {
            stmt.bindString(10, headImageUrl);
        }

        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(11, reserve1);
        }

        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(12, reserve2);
        }

        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(13, reserve3);
        }

        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(14, reserve4);
        }

        String reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindString(15, reserve5);
        }

    }

    /**
     * Same mapping for a raw Android SQLiteStatement. A change in one overload needs the same
     * change here, or the two write paths would store columns differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WXInfo entity) {
        // Same reset as the other overload, so that skipped null fields are written as NULL.
        stmt.clearBindings();

        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(1, accessToken);
        }

        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(2, refreshToken);
        }

        String unionID = entity.getUnionID();
        if (unionID != null) {
            stmt.bindString(3, unionID);
        }

        String openID = entity.getOpenID();
        if (openID != null) {
            stmt.bindString(4, openID);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }

        // Same null handling and widening of sex as the other overload.
        Integer sex = entity.getSex();
        if (sex != null) {
            stmt.bindLong(6, sex);
        }

        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(7, province);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }

        String headImageUrl = entity.getHeadImageUrl();
        if (headImageUrl != null) {
            stmt.bindString(10, headImageUrl);
        }

        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(11, reserve1);
        }

        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(12, reserve2);
        }

        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(13, reserve3);
        }

        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(14, reserve4);
        }

        String reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindString(15, reserve5);
        }

    }

    /**
     * There is no key column to read, so null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public WXInfo readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns start, so with offset 0 sex comes from index 5
        // and reserve5 from index 14. Checking isNull before getInt keeps a NULL sex as null
        // rather than reading it as a number. Every other column maps SQL NULL to Java null the
        // same way.
        WXInfo entity = new WXInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // accessToken
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // refreshToken
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // unionID
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // openID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // province
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // country
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // headImageUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // reserve1
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // reserve2
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reserve3
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reserve4
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // reserve5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WXInfo entity, int offset) {
        // Refills an existing entity in place from the same cursor positions as the constructor
        // form, overwriting all fifteen fields.
        entity.setAccessToken(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRefreshToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnionID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOpenID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Same isNull guard as the constructor form, so a NULL sex becomes null in the reused
        // entity.
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setProvince(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHeadImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReserve1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReserve2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReserve3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReserve4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReserve5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));

    }

    /**
     * The table has no key column, so rowId is dropped and no key is assigned.
     */
    @Override
    protected final Void updateKeyAfterInsert(WXInfo entity, long rowId) {
        return null;
    }

    /**
     * Returns null for any entity, because WXInfo carries no key.
     */
    @Override
    public Void getKey(WXInfo entity) {
        return null;
    }

    /**
     * Returns false for any entity, so greenDAO never treats a WXInfo as having a key.
     */
    @Override
    public boolean hasKey(WXInfo entity) {
        return false;
    }

    /**
     * Reports these entities to greenDAO as updatable.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
