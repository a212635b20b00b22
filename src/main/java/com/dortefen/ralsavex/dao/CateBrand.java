package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.ralsavex.greendao.CateBrandDao;
import com.dortefen.ralsavex.greendao.DaoSession2;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Brand section of one category, keyed by cateId. Its brand list is loaded lazily from the
 * BrandInfo table using that same cateId.
 */
public class CateBrand implements Parcelable {

    private String cateId;
    private String brandTitle;
    private Integer isSearchable;

    /** Used to resolve relations */
    private transient DaoSession2 daoSession;

    /** Used for active entity operations. */
    private transient CateBrandDao myDao;

    private List<BrandInfo> brandList;

    public CateBrand(String cateId, String brandTitle, Integer isSearchable) {
        this.cateId = cateId;
        this.brandTitle = brandTitle;
        this.isSearchable = isSearchable;
    }

    public CateBrand() {
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    public Integer getIsSearchable() {
        return isSearchable;
    }

    public void setIsSearchable(Integer isSearchable) {
        this.isSearchable = isSearchable;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<BrandInfo> getBrandList() {
        if (brandList == null) {
            // Falls back to the shared session when this entity was never attached through
            // __setDaoSession.
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                daoSession = com.dortefen.ralsavex.greendao.DaoManager.getDaoSession();
                if (daoSession == null) {
                    // With no session at all this returns null rather than an empty list.
                    // brandList stays null, so a later call tries the query again.
                    return null;
                }
            }
            // The query runs outside the lock. The null check inside it keeps whichever list was
            // stored first when two threads race, so a returned list is never replaced by a later
            // query.
            List<BrandInfo> brandListNew = daoSession.getBrandInfoDao().findByCateId(cateId);
            synchronized (this) {
                if(brandList == null) {
                    brandList = brandListNew;
                }
            }
        }
        return brandList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBrandList() {
        brandList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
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
        this.daoSession = daoSession;
        // Passing null detaches the entity and clears myDao, after which delete, refresh and
        // update throw DaoException.
        myDao = daoSession != null ? daoSession.getCateBrandDao() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cateId);
        dest.writeString(this.brandTitle);
        // A null isSearchable is written as 1, not 0, so a parceled copy reads back 1.
        dest.writeInt(this.isSearchable == null ? 1 : this.isSearchable);
        // Writes the field itself rather than calling getBrandList(), so no query runs here and an
        // unresolved list is sent as null.
        dest.writeTypedList(brandList);
    }

    protected CateBrand(Parcel in) {
        this.cateId = in.readString();
        this.brandTitle = in.readString();
        this.isSearchable = in.readInt();
        // A list written as null reads back as null, so the receiving copy queries on its first
        // getBrandList call.
        this.brandList = in.createTypedArrayList(BrandInfo.CREATOR);
    }

    public static final Creator<CateBrand> CREATOR = new Creator<CateBrand>() {
        @Override
        public CateBrand createFromParcel(Parcel source) {
            return new CateBrand(source);
        }

        @Override
        public CateBrand[] newArray(int size) {
            return new CateBrand[size];
        }
    };
}
