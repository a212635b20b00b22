/*
 * Holds one form parameter record that is stored through greenDAO and passed between Android
 * components as a Parcelable. Core columns come in through the constructor and setters. Display
 * and validation settings (input type, regex, hint, key panel, max length, error tip, encryption
 * flag) are read lazily from CateExt rows keyed by infoKey plus a setting name, and most of them
 * are then cached in fields. The option list is loaded on first access from ValuesInfo rows
 * selected by infoKey. The DAO session is attached through __setDaoSession, and without it delete,
 * refresh and update throw, while the lazy lookups fall back to DaoManager.getDaoSession().
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dortefen.ralsavex.greendao.ParamsInfoDao;
import com.dortefen.ralsavex.greendao.DaoSession2;
import com.dortefen.ralsavex.greendao.DaoManager;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class ParamsInfo implements Parcelable {
    private String infoKey;
    private String cateId;
    private String paramId;
    private String paramName;
    /**
     * A null value reads as false through isNecessary(), while getNecessary() returns it
     * unchanged.
     */
    private Boolean necessary;
    private String paramParentId;
    private String groupId;
    /**
     * The fields from inputType through encryption act as caches for CateExt settings and are also
     * parcelled, so a copy carries whatever had already been loaded.
     */
    private String inputType;
    private String paramValue;
    private String inputCheckRegex;
    private String paramHint;
    private String keyPanel;
    private String maxNum;
    private String falseTip;
    private String encryption;
    private Integer multiSelect;
    private Integer isSearchable;
    /**
     * A null value reads as false in isSelected().
     */
    private Boolean isSelected;
    private Integer maxSelectNum;
    private Integer paramProperty;

    /**
     * Both fields are transient and are not written to the parcel, so an unparcelled copy starts
     * detached until __setDaoSession is called.
     */
    private transient DaoSession2 daoSession;
    private transient ParamsInfoDao myDao;
    /**
     * Null means the list has not been loaded: getValues() fills it and resetValues() clears it
     * again.
     */
    public List<com.dortefen.ralsavex.dao.ValuesInfo> values;
    /**
     * These are the codes getInputType() returns, and 0 is also its fallback when the setting is
     * missing or cannot be parsed.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_WRITE = 2;
    public static final int TYPE_SWITCH = 3;
    public static final int TYPE_SEARCH_LETTER_LIST = 4;
    public static final int TYPE_SEARCH_LIST = 5;
    public static final int TYPE_QR_CODE = 6;

    public ParamsInfo(String infoKey, String cateId, String paramId, String paramName, Boolean necessary,
                      String paramParentId, String groupId, Integer multiSelect, Integer isSearchable, Integer maxSelectNum,
                      Integer paramProperty) {
        this.infoKey = infoKey;
        this.cateId = cateId;
        this.paramId = paramId;
        this.paramName = paramName;
        this.necessary = necessary;
        this.paramParentId = paramParentId;
        this.groupId = groupId;
        this.multiSelect = multiSelect;
        this.isSearchable = isSearchable;
        this.maxSelectNum = maxSelectNum;
        this.paramProperty = paramProperty;
    }

    public ParamsInfo() {
    }

    public boolean isSelected() {
        return isSelected == null ? false : isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    /**
     * Uses the cached field or, when it is empty, the CateExt setting "inputType", and keeps any
     * non-empty result. Integer.decode accepts decimal, 0x or # hex and leading-0 octal, so "2"
     * gives 2 (TYPE_WRITE) and "010" gives 8. Empty or unparsable text gives 0.
     */
    public int getInputType() {
        if (TextUtils.isEmpty(this.inputType)) {
            this.inputType = getExtByKey("inputType", String.class);
        }
        int typeInt = 0;
        try {
            typeInt = !TextUtils.isEmpty(this.inputType) ? Integer.decode(this.inputType) : 0;
            return typeInt;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getParamValue() {
        return this.paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * An empty lookup result is not cached, so every later call queries CateExt again until a
     * value exists. The other lazy getters below follow the same rule.
     */
    public String getInputCheckRegex() {
        if (TextUtils.isEmpty(this.inputCheckRegex)) {
            this.inputCheckRegex = getExtByKey("inputCheckRegex", String.class);
        }
        return inputCheckRegex;
    }

    public String getParamHint() {
        if (TextUtils.isEmpty(this.paramHint)) {
            this.paramHint = getExtByKey("paramHint", String.class);
        }
        return paramHint;
    }

    /**
     * True only when the key panel setting is exactly "1". A missing setting or any other text
     * gives false.
     */
    public boolean isKeyPanelNumber() {
        return "1".equals(getKeyPanel());
    }

    public String getKeyPanel() {
        if (TextUtils.isEmpty(this.keyPanel)) {
            this.keyPanel = getExtByKey("keyPanel", String.class);
        }
        return keyPanel;
    }

    /**
     * Queries CateExt on every call, with no caching.
     */
    public String getMaxNum() {
        return getExtByKey("maxNum", String.class);
    }

    /**
     * Parses the setting as decimal, so "20" gives 20, while null, empty text or "20a" give 0.
     * Each getMaxNum() call here is a separate database lookup.
     */
    public int getMaxNumInt() {
        if (!TextUtils.isEmpty(getMaxNum())) {
            try {
                return Integer.parseInt(getMaxNum());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public String getFalseTip() {
        if (TextUtils.isEmpty(this.falseTip)) {
            this.falseTip = getExtByKey("falseTip", String.class);
        }
        return falseTip;
    }

    /**
     * True only when the encryption setting is exactly "1". Any other value, or a missing one,
     * gives false.
     */
    public boolean isNeedEncryption() {
        if (TextUtils.isEmpty(this.encryption)) {
            this.encryption = getExtByKey("encryption", String.class);
        }
        return "1".equals(encryption);
    }

    public boolean isMultiSelect() {
        // Only the value 1 counts as multi-select. Null, 0 or 2 all give false.
        return multiSelect == null ? false : multiSelect == 1 ? true : false;
    }

    public boolean isNecessary() {
        return necessary == null ? false : necessary;
    }

    /**
     * Finds the CateExt row whose key is infoKey + "|" + key and parses its value as JSON into
     * clz. For infoKey "A7" and key "paramHint" the row key is "A7|paramHint". It returns null for
     * an empty key, a missing session, a missing row, an empty value, or a parse failure, and a
     * parse failure is logged.
     */
    @Nullable
    public <T> T getExtByKey(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String extKey = this.infoKey + "|" + key;

        // A session found through DaoManager is stored in the field so later calls reuse it. This
        // does not set myDao, so delete, refresh and update stay unavailable.
        if (this.daoSession == null) {
            daoSession = DaoManager.getDaoSession();
            if (daoSession == null) {
                return null;
            }
        }
        CateExt cateExt = daoSession.getCateExtDao().load(extKey);
        String value = null;
        if (cateExt != null) {
            synchronized (this) {
                value = cateExt.getValue();
            }
        }
        if (!TextUtils.isEmpty(value)) {
            try {
                return new Gson().fromJson(value, clz);
            } catch (Exception e) {
                Log.e("ParamsInfo", "key = " + extKey + ", value = " + value + " , exception = " + e.toString());
            }
        }
        return null;
    }

    /**
     * getV and setV read and write infoKey, which prefixes every CateExt lookup and selects the
     * ValuesInfo rows.
     */
    public String getV() {
        return this.infoKey;
    }

    public void setV(String infoKey) {
        this.infoKey = infoKey;
    }

    public String getCateId() {
        return this.cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getParamId() {
        return this.paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return this.paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public Boolean getNecessary() {
        return this.necessary;
    }

    public void setNecessary(Boolean necessary) {
        this.necessary = necessary;
    }

    public String getParamParentId() {
        return this.paramParentId;
    }

    public void setParamParentId(String paramParentId) {
        this.paramParentId = paramParentId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getMultiSelect() {
        return this.multiSelect;
    }

    public void setMultiSelect(Integer multiSelect) {
        this.multiSelect = multiSelect;
    }

    public Integer getIsSearchable() {
        return this.isSearchable;
    }

    public void setIsSearchable(Integer isSearchable) {
        this.isSearchable = isSearchable;
    }

    public Integer getMaxSelectNum() {
        return this.maxSelectNum;
    }

    public void setMaxSelectNum(Integer maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public Integer getParamProperty() {
        return this.paramProperty;
    }

    public void setParamProperty(Integer paramProperty) {
        this.paramProperty = paramProperty;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<com.dortefen.ralsavex.dao.ValuesInfo> getValues() {
        // The query runs outside the lock, and its result is stored only if no other thread stored
        // a list first, so all callers end up with the first list assigned. With no session it
        // returns null without caching, so a later call tries again.
        if (values == null) {
            final DaoSession2 daoSession = this.daoSession != null ? this.daoSession : DaoManager.getDaoSession();
            if (daoSession == null) {
                return null;
            }
            List<com.dortefen.ralsavex.dao.ValuesInfo> newValues = daoSession.getValuesInfoDao()._queryParamsInfo_Values(infoKey);
            synchronized (this) {
                if (values == null) {
                    values = newValues;
                }
            }
        }
        return values;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetValues() {
        values = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update each need a prior __setDaoSession call with a non-null
        // session, otherwise they throw DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        // Passing null detaches the entity, because myDao is always derived from the session given
        // here.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getParamsInfoDao() : null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other.
     */
    protected ParamsInfo(Parcel in) {
        infoKey = in.readString();
        cateId = in.readString();
        paramId = in.readString();
        paramName = in.readString();
        paramParentId = in.readString();
        groupId = in.readString();
        inputType = in.readString();
        paramValue = in.readString();
        inputCheckRegex = in.readString();
        paramHint = in.readString();
        keyPanel = in.readString();
        maxNum = in.readString();
        falseTip = in.readString();
        encryption = in.readString();
        // readValue keeps nulls for the boxed fields, which readInt or readByte could not.
        necessary = (Boolean)in.readValue((Boolean.class.getClassLoader()));
        multiSelect = (Integer)in.readValue(Integer.class.getClassLoader());
        isSearchable = (Integer)in.readValue(Integer.class.getClassLoader());
        isSelected = (Boolean)in.readValue(Boolean.class.getClassLoader());
        maxSelectNum = (Integer)in.readValue(Integer.class.getClassLoader());
        paramProperty = (Integer)in.readValue(Integer.class.getClassLoader());
        // A null values list is written as a null marker and comes back as null, so after
        // unparcelling getValues() queries again when a session is available.
        values = in.createTypedArrayList(com.dortefen.ralsavex.dao.ValuesInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(infoKey);
        dest.writeString(cateId);
        dest.writeString(paramId);
        dest.writeString(paramName);
        dest.writeString(paramParentId);
        dest.writeString(groupId);
        dest.writeString(inputType);
        dest.writeString(paramValue);
        dest.writeString(inputCheckRegex);
        dest.writeString(paramHint);
        dest.writeString(keyPanel);
        dest.writeString(maxNum);
        dest.writeString(falseTip);
        dest.writeString(encryption);
        dest.writeValue(necessary);
        dest.writeValue(multiSelect);
        dest.writeValue(isSearchable);
        dest.writeValue(isSelected);
        dest.writeValue(maxSelectNum);
        dest.writeValue(paramProperty);
        dest.writeTypedList(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamsInfo> CREATOR = new Creator<ParamsInfo>() {
        @Override
        public ParamsInfo createFromParcel(Parcel in) {
            return new ParamsInfo(in);
        }

        @Override
        public ParamsInfo[] newArray(int size) {
            return new ParamsInfo[size];
        }
    };
}
