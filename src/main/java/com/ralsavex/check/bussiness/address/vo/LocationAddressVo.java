/*
 * Holds a located address as string ids and local names at region, city and street level. From
 * these it derives a validity check, a display string, a numeric id, and city values with
 * fallbacks filled in.
 */
package com.ralsavex.check.bussiness.address.vo;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.ralsavex.util.device.AppUtils;

@Keep
public class LocationAddressVo {
    public String region_id;
    public String region_localName;
    // 城市id
    public String city_id;
    // 城市名称
    public String city_localName;
    public String street_id;
    public String street_localName;

    /**
     * Valid only when the city name is non-empty and is not the literal text "null" in any letter
     * case; for example, "NULL" fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(city_localName) && !"null".equalsIgnoreCase(city_localName);
    }

    /**
     * The region name is appended only after a city name. City "A" with region "B" gives "A B",
     * while an empty city gives "" even if a region is set.
     */
    public String getAddress() {
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(city_localName)) {
            builder.append(city_localName);
            if (!TextUtils.isEmpty(region_localName)) {
                builder.append(" ").append(region_localName);
            }
        }
        return builder.toString();
    }

    /**
     * With useRegion, a non-empty region name selects region_id, and otherwise city_id is used.
     * The test is on the region name, not on region_id. -1 is the fallback value handed to the
     * parser.
     */
    public long getAddressId(boolean useRegion) {
        if (useRegion) {
            if (!TextUtils.isEmpty(region_localName)) {
                return AppUtils.getNumberParser().parseLong(region_id, -1L);
            }
            return AppUtils.getNumberParser().parseLong(city_id, -1L);
        } else {
            return AppUtils.getNumberParser().parseLong(city_id, -1L);
        }
    }

    public String getCityId() {
        return TextUtils.isEmpty(city_id) ? "-1" : city_id;
    }

    public String getCityName() {
        return TextUtils.isEmpty(city_localName) ? "未知" : city_localName;
    }
}
