/*
 * Groups a category's brands under a title and a searchable flag, as a greenDAO entity that can
 * also be parcelled. The brand list loads lazily from SearchBrandInfo rows that match cateId and
 * stays cached until resetBrandList() is called. The DAO session is attached through
 * __setDaoSession. delete, refresh and update need that session, while getBrandList() can fall
 * back to DaoManager.getDaoSession().
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.ralsavex.greendao.SearchCateBrandDao;
import com.dortefen.ralsavex.greendao.DaoSession2;
import com.dortefen.ralsavex.greendao.DaoManager;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SearchCateBrand implements Parcelable {

    private String cateId;
    private String brandTitle;
    private Integer isSearchable;

    /**
     * Null until loaded, and filled either by getBrandList() or by unparcelling.
     */
    private List<SearchBrandInfo> brandList;
    /**
     * Both fields are transient and are not parcelled, so an unparcelled copy stays detached until
     * __setDaoSession is called.
     */
    private transient DaoSession2 daoSession;
    private transient SearchCateBrandDao myDao;

    public SearchCateBrand(String cateId, String brandTitle, Integer isSearchable) {
        this.cateId = cateId;
        this.brandTitle = brandTitle;
        this.isSearchable = isSearchable;
    }

    public SearchCateBrand() {
    }

    public String getCateId() {
        return this.cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getBrandTitle() {
        return this.brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }

    public Integer getIsSearchable() {
        return this.isSearchable;
    }

    public void setIsSearchable(Integer isSearchable) {
        this.isSearchable = isSearchable;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<SearchBrandInfo> getBrandList() {
        // Queries by cateId outside the lock and stores the result only if no other thread stored
        // a list first. With no session it returns null and caches nothing, so a later call
        // retries.
        if (brandList == null) {
            // The fallback session is used for this call only and is not stored in the field.
            final DaoSession2 daoSession = this.daoSession != null ? this.daoSession : DaoManager.getDaoSession();
            if (daoSession == null) {
                return null;
            }
            List<SearchBrandInfo> newBrandList = daoSession.getSearchBrandInfoDao()._queryParamsInfo_BrandList(cateId);
            synchronized (this) {
                if (brandList == null) {
                    brandList = newBrandList;
                }
            }
        }
        return brandList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetBrandList() {
        brandList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update throw DaoException until __setDaoSession has supplied a
        // non-null session.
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
        // Passing null detaches the entity, because myDao is derived from the session given here.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSearchCateBrandDao() : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cateId);
        dest.writeString(this.brandTitle);
        // A null isSearchable is written as 1, so the unparcelled copy reports 1 where the
        // original had null.
        dest.writeInt(this.isSearchable == null ? 1 : this.isSearchable);
        // Writes the field directly rather than calling getBrandList(), so an unloaded list is
        // sent as null and the copy queries again once it has a session. Each brand is written by
        // SearchBrandInfo.writeToParcel, which omits its id.
        dest.writeTypedList(this.brandList);
    }

    /**
     * Reads in the order writeToParcel writes, and a null list marker comes back as a null
     * brandList.
     */
    protected SearchCateBrand(Parcel in) {
        this.cateId = in.readString();
        this.brandTitle = in.readString();
        this.isSearchable = in.readInt();
        this.brandList = in.createTypedArrayList(SearchBrandInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchCateBrand> CREATOR = new Parcelable.Creator<SearchCateBrand>() {
        @Override
        public SearchCateBrand createFromParcel(Parcel source) {
            return new SearchCateBrand(source);
        }

        @Override
        public SearchCateBrand[] newArray(int size) {
            return new SearchCateBrand[size];
        }
    };
}
