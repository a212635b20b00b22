/*
 * Models a category that carries parent and grand-parent ids and reaches its related data lazily:
 * a brand block, parameter, service and property-group lists, and extension entries, each looked
 * up by this category's cateId through a DaoSession2. The session is the one installed by
 * __setDaoSession or, when that field is null, the shared one from DaoManager; if neither exists,
 * the relation getters and getExtByKey return null. Loaded relations stay cached in fields until a
 * reset method clears them. The whole object, including any relations already loaded, can be
 * copied through a Parcel, and equals and hashCode depend on cateId alone.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dortefen.ralsavex.greendao.CateInfoDao;
import com.dortefen.ralsavex.greendao.DaoSession2;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class CateInfo implements Parcelable {
    /**
     * Key names that can be passed to getExtByKey, which puts the key after cateId and a '|' to
     * form the extension lookup id.
     */
    public static final String KEY_FOR_PROPERTY_SELECT_NAME = "propertySelectName";
    public static final String KEY_FOR_PROPERTY_UNSELECT_NAME = "propertyUnselectName";


    private String cateId;
    private String cateName;
    private String cateUrl;
    private String cateParentId;
    private String cateGrandId;
    private String label;
    private String cateLogo;
    private String cateDesc;
    private Integer isUse;
    private Integer cateOrder;
    private Integer hierarchy;
    private Integer subCount;

    /** Used to resolve relations */
    private transient DaoSession2 daoSession;

    /** Used for active entity operations. */
    private transient CateInfoDao myDao;

    private CateBrand brand;
    /**
     * Transient and not written to the Parcel, so a copy rebuilt from a Parcel has this null and
     * its first getBrand call loads the brand again, even if a brand was parceled.
     */
    private transient String brand__resolvedKey;

    /**
     * Each list stays null until its getter loads it or a Parcel carrying it is read; null here
     * means not loaded yet, not empty.
     */
    private List<ParamsInfo> params;
    private List<CateService> services;
    private List<CateProperty> propertyGroup;
    private List<CateExt> ext;

    /**
     * Parameter order ends with cateOrder, hierarchy, subCount and then isUse, unlike the field
     * declarations, so positional callers must pass isUse last.
     */
    public CateInfo(String cateId, String cateName, String cateUrl, String cateParentId, String cateGrandId, String label, String cateLogo, String cateDesc, Integer cateOrder, Integer hierarchy, Integer subCount, Integer isUse) {
        this.cateId = cateId;
        this.cateName = cateName;
        this.cateUrl = cateUrl;
        this.cateParentId = cateParentId;
        this.cateGrandId = cateGrandId;
        this.label = label;
        this.cateLogo = cateLogo;
        this.cateDesc = cateDesc;
        this.cateOrder = cateOrder;
        this.hierarchy = hierarchy;
        this.subCount = subCount;
        this.isUse = isUse;
    }

    public CateInfo() {
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateUrl() {
        return cateUrl;
    }

    public void setCateUrl(String cateUrl) {
        this.cateUrl = cateUrl;
    }

    public String getCateParentId() {
        return cateParentId;
    }

    public void setCateParentId(String cateParentId) {
        this.cateParentId = cateParentId;
    }

    public String getCateGrandId() {
        return cateGrandId;
    }

    public void setCateGrandId(String cateGrandId) {
        this.cateGrandId = cateGrandId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCateLogo() {
        return cateLogo;
    }

    public void setCateLogo(String cateLogo) {
        this.cateLogo = cateLogo;
    }

    public String getCateDesc() {
        return cateDesc;
    }

    public void setCateDesc(String cateDesc) {
        this.cateDesc = cateDesc;
    }

    public Integer getCateOrder() {
        return cateOrder;
    }

    public void setCateOrder(Integer cateOrder) {
        this.cateOrder = cateOrder;
    }

    public Integer getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(Integer hierarchy) {
        this.hierarchy = hierarchy;
    }

    public Integer getIsUse() {
        return isUse;
    }

    public void setIsUse(Integer isUse) {
        this.isUse = isUse;
    }

    @Nullable
    public <T> T getExtByKey(String key, Class<T> clzz) {
        // A null or empty key returns null before any database access.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Joins cateId and key with '|', e.g. cateId "12" and key "propertySelectName" give
        // "12|propertySelectName"; a null cateId becomes the text "null".
        String cateExt = cateId + "|" + key;
        // Unlike the relation getters, this stores the DaoManager session in the field, so later
        // calls reuse it without asking DaoManager again.
        if (daoSession == null) {
            daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
            if (daoSession == null) {
                return null;
            }
        }
        String value;
        // greenDAO load fetches one CateExt by primary key; a missing row gives null and so a null
        // result.
        CateExt tmp = daoSession.getCateExtDao().load(cateExt);
        synchronized (this) {
            value = tmp != null ? tmp.getValue() : null;
        }
        if (!TextUtils.isEmpty(value)) {
            try {
                // Only a non-empty stored value is parsed; Gson maps the JSON text to clzz, e.g.
                // ["a","b"] with String[].class yields a two-element array.
                return new Gson().fromJson(value, clzz);
            } catch (Exception e) {
                // Any parse failure is logged with the lookup id and raw value and becomes a null
                // result instead of an exception.
                Log.e("CateInfo", "key = " + cateExt + ", value = " + value + " , exception = " + e.toString());
            }
        }
        return null;
    }

    /** To-one relationship, resolved on first access. */
    public CateBrand getBrand() {
        // The key is read once, so the load and the recorded key use the same value even if cateId
        // is replaced during the call.
        String __key = cateId;
        // The != test compares String references, so the cached brand is reused only while
        // brand__resolvedKey is the same String object as cateId; an equal but distinct cateId
        // String causes a reload.
        if (brand__resolvedKey == null || brand__resolvedKey != __key) {
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    return null;
                }
            }
            // A missing row caches null, and because the key is still recorded, later calls return
            // that null without a query while cateId (when non-null) stays the same object.
            CateBrand brandNew = daoSession.getCateBrandDao().load(__key);
            // The brand and its key are written together under the instance lock, the same lock
            // setBrand uses.
            synchronized (this) {
                brand = brandNew;
                brand__resolvedKey = __key;
            }
        }
        return brand;
    }

    public void setBrand(CateBrand brand) {
        // Null is rejected with DaoException before any field changes.
        if (brand == null) {
            throw new DaoException("To-one property 'cateId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.brand = brand;
            // This overwrites the category's own cateId with the brand's, which also changes
            // equals and hashCode; recording that same String as the resolved key lets getBrand
            // return this brand without loading.
            cateId = brand.getCateId();
            brand__resolvedKey = cateId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ParamsInfo> getParams() {
        // The query runs outside the lock and its result is stored only if no other thread stored
        // one first, so concurrent first calls may both query but all return the list kept first.
        if (params == null) {
            DaoSession2 daoSession = this.daoSession;
            // With no installed or shared session this returns null, which callers must tell apart
            // from an empty list.
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    return null;
                }
            }
            // Filters on cateId as it is now; if cateId changes later, the cached list is kept
            // until resetParams.
            List<ParamsInfo> paramsNew = daoSession.getParamsInfoDao().findByCateId(cateId);
            synchronized (this) {
                if(params == null) {
                    params = paramsNew;
                }
            }
        }
        return params;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetParams() {
        // Synchronized like the store in getParams, so a reset cannot fall between that store's
        // null check and its assignment.
        params = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CateService> getServices() {
        // Same lazy, lock-guarded load as getParams, filtered by cateId and cached until
        // resetServices.
        if (services == null) {
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    return null;
                }
            }
            List<CateService> servicesNew = daoSession.getCateServiceDao().findByCateId(cateId);
            synchronized (this) {
                if(services == null) {
                    services = servicesNew;
                }
            }
        }
        return services;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetServices() {
        services = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CateProperty> getPropertyGroup() {
        // Same lazy, lock-guarded load as getParams, filtered by cateId and cached until
        // resetPropertyGroup.
        if (propertyGroup == null) {
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    return null;
                }
            }
            List<CateProperty> propertyGroupNew = daoSession.getCatePropertyDao().findByCateId(cateId);
            synchronized (this) {
                if(propertyGroup == null) {
                    propertyGroup = propertyGroupNew;
                }
            }
        }
        return propertyGroup;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPropertyGroup() {
        propertyGroup = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CateExt> getExt() {
        if (ext == null) {
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    return null;
                }
            }
            // Loads every extension row for cateId; getExtByKey fetches one row by its joined id
            // and does not use this cache.
            List<CateExt> extNew = daoSession.getCateExtDao().findByCateId(cateId);
            synchronized (this) {
                if(ext == null) {
                    ext = extNew;
                }
            }
        }
        return ext;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExt() {
        ext = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an instance made by a constructor or from a
        // Parcel throws here until attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession2 daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete, refresh and update
        // throw, and the relation getters fall back to DaoManager.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCateInfoDao() : null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        CateInfo cinf = null;
        if (obj instanceof CateInfo){
            cinf = (CateInfo) obj;
        }
        // Equal only to another CateInfo whose non-null cateId equals this one; two distinct
        // objects with null cateId are unequal.
        return cinf != null && cinf.cateId != null && cinf.cateId.equals(cateId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null cateId hashes to 0.
        return cateId != null ? cateId.hashCode() : 0;
    }

    public Integer getSubCount() {
        return subCount;
    }

    public void setSubCount(Integer subCount) {
        this.subCount = subCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field by field.
        dest.writeString(this.cateId);
        dest.writeString(this.cateName);
        dest.writeString(this.cateUrl);
        dest.writeString(this.cateParentId);
        dest.writeString(this.cateGrandId);
        dest.writeString(this.label);
        dest.writeString(this.cateLogo);
        dest.writeString(this.cateDesc);
        // Null isUse, cateOrder and hierarchy are written as 0 and read back as 0, not null.
        dest.writeInt(this.isUse == null ? 0 : this.isUse);
        dest.writeInt(this.cateOrder == null ? 0 : this.cateOrder);
        dest.writeInt(this.hierarchy == null ? 0 : this.hierarchy);
        // A null subCount is written as -1, so the rebuilt copy reports -1 where the source had
        // null.
        dest.writeInt(this.subCount == null ? -1 : this.subCount);
        // Writes the brand only if already loaded; flags pass on to CateBrand.writeToParcel, which
        // also writes its own brandList.
        dest.writeParcelable(this.brand, flags);
        // typed lists, matching createTypedArrayList in the Parcel constructor
        dest.writeTypedList(this.params);
        dest.writeTypedList(this.services);
        dest.writeTypedList(this.propertyGroup);
        dest.writeTypedList(this.ext);
    }

    protected CateInfo(Parcel in) {
        this.cateId = in.readString();
        this.cateName = in.readString();
        this.cateUrl = in.readString();
        this.cateParentId = in.readString();
        this.cateGrandId = in.readString();
        this.label = in.readString();
        this.cateLogo = in.readString();
        this.cateDesc = in.readString();
        this.isUse = in.readInt();
        this.cateOrder = in.readInt();
        this.hierarchy = in.readInt();
        this.subCount = in.readInt();
        // The CateBrand class loader lets readParcelable find the class named in the stream.
        this.brand = in.readParcelable(CateBrand.class.getClassLoader());
        // A list written as null comes back as null, so relations that were never loaded are still
        // loaded on first use by their getters.
        this.params = in.createTypedArrayList(ParamsInfo.CREATOR);
        this.services = in.createTypedArrayList(CateService.CREATOR);
        this.propertyGroup = in.createTypedArrayList(CateProperty.CREATOR);
        this.ext = in.createTypedArrayList(CateExt.CREATOR);
    }

    /**
     * Rebuilt instances have no daoSession or myDao, so delete, refresh and update need
     * __setDaoSession first.
     */
    public static final Creator<CateInfo> CREATOR = new Creator<CateInfo>() {
        @Override
        public CateInfo createFromParcel(Parcel source) {
            return new CateInfo(source);
        }

        @Override
        public CateInfo[] newArray(int size) {
            return new CateInfo[size];
        }
    };
}
