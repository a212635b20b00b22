/*
 * Streams a nested JSON array of provinces into CityInfo rows, flattening four levels (province,
 * city, district, business) into one table linked by parent codes. parse walks the tree with a
 * single JsonReader and builds each row as its object's keys arrive; any key other than py, c, f
 * and i is taken as the area's name, with its code as the value. Rows gather in one list, and
 * insertBatch writes that list through the DAO after each province object. parseLong and parseInt
 * turn malformed numbers into 0 instead of failing the import.
 */
package com.ralsavex.check.bussiness.address.cache;

import android.support.annotation.NonNull;

import com.google.gson.stream.JsonReader;
import com.ralsavex.check.bussiness.address.db.CityInfo;
import com.ralsavex.check.common.db.CityInfoDao;
import com.ralsavex.check.common.db.DaoSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

abstract public class CityInfoJsonParser<T> {

    /**
     * Session shared with subclasses; parse takes the CityInfo DAO from it, and CityInfoRepository
     * runs its queries through it.
     */
    protected DaoSession daoSession;

    public CityInfoJsonParser(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Expects the reader to be positioned at the start of the province array and consumes it to
     * the end. The table is emptied first, so an IOException partway leaves only the provinces
     * already written. Example:
     * [{"P":"1","f":false,"c":[{"C":"11","c":[{"D":"111","c":[{"B":"1111"}]}]}]}] yields B with
     * parent 111, D with parent 11, C with parent 1 and P with parent 0, each child added to the
     * list before its parent.
     */
    public void parse(@NonNull JsonReader jsonReader) throws IOException {
        List<CityInfo> list = new ArrayList<>();
        CityInfoDao dao = daoSession.getCityInfoDao();
        dao.deleteAll();
        jsonReader.beginArray();
        // These codes live across the whole loop, and each child reads the latest code seen at its
        // parent's level. An area's name/code key must therefore come before its "c" array in the
        // same object.
        long provCode = 0;
        long districtCode = 0;
        // The flag is not reset per province, so an object without "f" is handled like the
        // previous one. "f" must precede "c" for the right branch to be chosen.
        boolean municipality = false;
        int order;
        while (jsonReader.hasNext()) {
            CityInfo provCityInfo = new CityInfo();
            provCityInfo.setType(CityInfo.PROVINCE_TYPE);
            // Top-level rows get parent code 0; the type is changed to CITY_TYPE below when "f" is
            // true.
            provCityInfo.setParentCode((long)0);

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();

                if (key.equals("py")) {
                    provCityInfo.setPinyin(jsonReader.nextString());

                } else if (key.equals("c")) {
                    jsonReader.beginArray();
                    // Municipalities have no city level: their districts hang directly off the
                    // province code.
                    if (municipality) {
                        // Municipality: districts and their businesses
                        while (jsonReader.hasNext()) {

                            CityInfo districtInfo = new CityInfo();
                            districtInfo.setParentCode(provCode);
                            districtInfo.setType(CityInfo.DISTRICT_TYPE);

                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String bizKey = jsonReader.nextName();
                                if (bizKey.equals("c")) {
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        CityInfo businessInfo = new CityInfo();
                                        businessInfo.setType(CityInfo.BUSINESS_TYPE);
                                        // districtCode holds the code from this district's name
                                        // key, provided that key came before this array.
                                        businessInfo.setParentCode(districtCode);

                                        jsonReader.beginObject();
                                        parseCity(jsonReader, businessInfo);
                                        jsonReader.endObject();
                                        list.add(businessInfo);
                                    }
                                    jsonReader.endArray();

                                } else if (bizKey.equals("i")) {
                                    // Order values arrive as strings; parseInt maps bad ones to 0.
                                    order = parseInt(jsonReader.nextString());
                                    districtInfo.setCityOrder(order);

                                } else {
                                    districtCode = parseLong(jsonReader.nextString());
                                    districtInfo.setName(bizKey);
                                    districtInfo.setCode(districtCode);
                                }
                            }
                            jsonReader.endObject();
                            // The district is added after its businesses, so parents follow
                            // children in the list.
                            list.add(districtInfo);
                        }

                    } else {
                        // Province: cities, districts and businesses
                        long cityCode = provCode;
                        // cityCode starts each province at the province code and changes whenever
                        // a city's name key is read. That value becomes the parent of the city's
                        // districts.
                        while (jsonReader.hasNext()) {

                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setParentCode(provCode);
                            cityInfo.setType(CityInfo.CITY_TYPE);

                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String districtAreaKey = jsonReader.nextName();
                                if (districtAreaKey.equals("py")) {
                                    cityInfo.setPinyin(jsonReader.nextString());

                                } else if (districtAreaKey.equals("c")) {
                                    jsonReader.beginArray();
                                    while (jsonReader.hasNext()) {
                                        CityInfo districtCityInfo = new CityInfo();
                                        // The parent is the code of the city being read, as far as
                                        // its keys have been seen.
                                        districtCityInfo.setParentCode(cityCode);
                                        districtCityInfo.setType(CityInfo.DISTRICT_TYPE);

                                        jsonReader.beginObject();
                                        while (jsonReader.hasNext()) {
                                            String bizAreaKey = jsonReader.nextName();

                                            if (bizAreaKey.equals("c")) {
                                                jsonReader.beginArray();
                                                while (jsonReader.hasNext()) {
                                                    CityInfo businessInfo = new CityInfo();
                                                    businessInfo.setType(CityInfo.BUSINESS_TYPE);
                                                    businessInfo.setParentCode(districtCode);

                                                    jsonReader.beginObject();
                                                    parseCity(jsonReader, businessInfo);
                                                    jsonReader.endObject();
                                                    list.add(businessInfo);
                                                }
                                                jsonReader.endArray();

                                            } else if (bizAreaKey.equals("i")) {
                                                order = parseInt(jsonReader.nextString());
                                                districtCityInfo.setCityOrder(order);

                                            } else {
                                                districtCode = parseLong(jsonReader.nextString());
                                                districtCityInfo.setName(bizAreaKey);
                                                districtCityInfo.setCode(districtCode);
                                            }
                                        }
                                        jsonReader.endObject();
                                        list.add(districtCityInfo);
                                    }
                                    jsonReader.endArray();

                                } else if (districtAreaKey.equals("i")) {
                                    order = parseInt(jsonReader.nextString());
                                    cityInfo.setCityOrder(order);
                                } else {
                                    cityCode = parseLong(jsonReader.nextString());
                                    cityInfo.setCode(cityCode);
                                    cityInfo.setName(districtAreaKey);
                                }
                            }

                            jsonReader.endObject();
                            list.add(cityInfo);
                        }

                        // The last city code becomes the current code
                        provCode = cityCode;

                    }
                    // Closes the children array whichever branch consumed it.
                    jsonReader.endArray();

                } else if (key.equals("f")) {
                    // A true flag re-types the top-level row as a city marked as a municipality;
                    // that is how it later appears in queries for CITY_TYPE.
                    municipality = jsonReader.nextBoolean();
                    if (municipality) {
                        provCityInfo.setType(CityInfo.CITY_TYPE);
                        provCityInfo.setMunicipality(CityInfo.CITY_MUNICIPALITY);
                    }

                } else if (key.equals("i")) {
                    order = parseInt(jsonReader.nextString());
                    provCityInfo.setCityOrder(order);

                } else {
                    // Kept in provCode so that the children parsed after this key read it as their
                    // parent.
                    provCode = parseLong(jsonReader.nextString());
                    provCityInfo.setCode(provCode);
                    provCityInfo.setName(key);
                }
            }

            jsonReader.endObject();
            list.add(provCityInfo);
            // A threshold of 0 flushes whenever the list is non-empty, so rows are written once
            // per province object and the list never holds more than one province's tree.
            insertBatch(dao, list, 0);
        }
        jsonReader.endArray();
        insertBatch(dao, list, 0);
    }

    /**
     * Fills a business row from its keys. "f" and any nested "c" are read and discarded so that
     * the reader stays in step; the caller opens and closes the object.
     */
    private void parseCity(@NonNull JsonReader jsonReader, CityInfo vo) throws IOException {
        int order;
        long remoteId;
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            if (key.equals("f")) {
                jsonReader.nextBoolean();
            } else if (key.equals("i")) {
                order = parseInt(jsonReader.nextString());
                vo.setCityOrder(order);
            } else if (key.equals("py")) {
                vo.setPinyin(jsonReader.nextString());
            } else if (key.equals("c")){
                // skipValue consumes the whole nested value, so levels below business are ignored.
                jsonReader.skipValue();
            } else {
                vo.setName(key);
                remoteId = parseLong(jsonReader.nextString());
                vo.setCode(remoteId);
            }
        }
    }

    /**
     * Returns 0 for null, blank, non-numeric or out-of-range input: "1100" gives 1100, while "11a"
     * gives 0.
     */
    private long parseLong(String longStr) {
        long result = 0;
        try {
            result = Long.parseLong(longStr);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same rule for int: any value that Integer.parseInt rejects, including one beyond the int
     * range, gives 0.
     */
    private int parseInt(String intStr) {
        int result = 0;
        try {
            result = Integer.parseInt(intStr);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Insert if reach threshold
     */
    private <M, K> void insertBatch(@NonNull AbstractDao<M, K> dao, @NonNull List<M> objList, int threshold) {
        // insertOrReplaceInTx writes the whole list in one transaction and replaces rows with the
        // same key. Clearing afterwards lets the same list collect the next batch.
        if (objList.size() > threshold) {
            dao.insertOrReplaceInTx(objList);
            objList.clear();
        }
    }

}
