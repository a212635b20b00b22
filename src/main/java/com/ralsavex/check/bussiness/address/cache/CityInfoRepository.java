/*
 * Reads the flattened city table that CityInfoJsonParser fills, and is itself the parser that
 * fills it. Queries select rows by type and parent code through greenDAO and sort them by
 * cityOrder; failed queries are printed and give null, or -1 for the count. One shared instance is
 * held through a weak reference and rebuilt from DatabaseProvider once it has been collected.
 */
package com.ralsavex.check.bussiness.address.cache;

import android.support.annotation.Nullable;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.common.db.CityInfoDao;
import com.ralsavex.check.common.db.DaoSession;
import com.ralsavex.check.common.util.DatabaseProvider;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * City data repository
 */
public class CityInfoRepository extends CityInfoJsonParser<CityInfo> {

    /**
     * Holds the shared instance weakly, so it can be garbage collected when no caller keeps it; it
     * starts empty.
     */
    private static WeakReference<CityInfoRepository> mWeakReference = new WeakReference<>(null);

    public CityInfoRepository(DaoSession daoSession) {
        super(daoSession);
    }

    /**
     * synchronized so that two threads seeing a cleared reference cannot each build and publish a
     * separate instance.
     */
    public static synchronized CityInfoRepository getInstance() {
        CityInfoRepository instance = mWeakReference.get();
        if (instance == null) {
            instance = new CityInfoRepository(DatabaseProvider.getDatabase());
            mWeakReference = new WeakReference<>(instance);
        }
        return instance;
    }

    /**
     * Returns a fresh builder each time, because where and orderAsc change the builder they are
     * called on.
     */
    private QueryBuilder<CityInfo> cityQuery() {
        return daoSession.getCityInfoDao().queryBuilder();
    }

    /**
     * Query all cities
     * @return List of cities
     */
    @Nullable
    public List<CityInfo> findCities() {
        // The parser re-types municipality rows as CITY_TYPE, so municipalities are returned here
        // along with ordinary cities; provinces are not.
        Logger.i("Dao_Area_City_query：1");
        List<CityInfo> list = null;
        try {
            QueryBuilder<CityInfo> queryBuilder = cityQuery();
            queryBuilder.where(CityInfoDao.Properties.typeProperty.eq(CityInfo.CITY_TYPE));
            queryBuilder.orderAsc(CityInfoDao.Properties.cityOrderProperty);
            list = queryBuilder.list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @deprecated
     * Query districts by parent code
     * @param cityCode Parent area code
     * @return List of districts
     */
    @Deprecated
    @Nullable
    public List<CityInfo> findDistricts(long cityCode) {
        Logger.i("Dao_Area_District_query：" + cityCode);
        List<CityInfo> list = null;
        try {
            QueryBuilder<CityInfo> queryBuilder = cityQuery();
            // and() requires both conditions: the row type and the parent code must each match.
            queryBuilder.where(queryBuilder.and(
                    CityInfoDao.Properties.typeProperty.eq(CityInfo.DISTRICT_TYPE),
                    CityInfoDao.Properties.parentCodeProperty.eq(cityCode))
            );
            queryBuilder.orderAsc(CityInfoDao.Properties.cityOrderProperty);
            list = queryBuilder.list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @deprecated
     * Query businesses by district
     * @param districtCode Parent district code
     * @return List of businesses
     */
    @Deprecated
    @Nullable
    public List<CityInfo> findBusinesses(long districtCode) {
        Logger.i("Dao_Area_Business_query：" + districtCode);
        List<CityInfo> list = null;
        try {
            QueryBuilder<CityInfo> queryBuilder = cityQuery();
            queryBuilder.where(queryBuilder.and(
                    CityInfoDao.Properties.typeProperty.eq(CityInfo.BUSINESS_TYPE),
                    CityInfoDao.Properties.parentCodeProperty.eq(districtCode))
            );
            queryBuilder.orderAsc(CityInfoDao.Properties.cityOrderProperty);
            list = queryBuilder.list();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Count all records
     * @return total, or -1 on failure
     */
    public long countAll() {
        try {
            // Counts rows of every type: provinces, cities, districts and businesses together.
            return daoSession.getCityInfoDao().count();

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Query if parent code has sub records
     * @param parentCode Parent code
     * @return true if any record has this parent code
     */
    public boolean hasSubset(long parentCode) {
        Logger.i("DAO_区域_hasSubset：" + parentCode);
        // Unlike the queries above, this has no try/catch, so database errors reach the caller.
        // Passing 0 matches the top-level rows, whose parent code is 0.
        return cityQuery()
                .where(CityInfoDao.Properties.parentCodeProperty.eq(parentCode))
                .count() > 0;
    }

    /**
     * Delete all records
     */
    public void deleteAll() {
        // Same wipe that parse performs before it imports.
        daoSession.getCityInfoDao().deleteAll();
    }
}
