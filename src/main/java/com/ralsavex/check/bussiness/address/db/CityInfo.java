/*
 * Holds one entry of the area hierarchy, with its code, pinyin, name, parent code, level type,
 * municipality flag and sort order, and lets it travel between screens as a Parcelable. The area
 * pickers collect these into result lists and pass them through intents. writeToParcel and the
 * Parcel constructor must keep the same field order. Any null boxed field is written as 0, so it
 * comes back as 0 and not as null.
 */
package com.ralsavex.check.bussiness.address.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 城市信息
 */
@Keep
public class CityInfo implements Parcelable {

    /**
     * Values for the type field. The pickers give BUSINESS_TYPE to entries they build from the
     * current location.
     */
    public static final int PROVINCE_TYPE = 0;
    public static final int CITY_TYPE = 1;
    /**
     * These two are values for the municipality field, not for type, so CITY_MUNICIPALITY sharing
     * the value 1 with CITY_TYPE causes no clash.
     */
    public static final int CITY_MUNICIPALITY = 1;
    public static final int CITY_MUNICIPALITY_DEFAULT = 0;
    public static final int DISTRICT_TYPE = 2;
    public static final int BUSINESS_TYPE = 3;
    /**
     * 省或者城市编号
     */
    private Long code;
    /**
     * 拼音
     */
    private String pinyin;
    /**
     * 中文名
     */
    private String name;
    /**
     * 父code
     */
    private Long parentCode;
    /**
     * code类型(0.省份;1.城市;2.区域)
     */
    private Integer type;
    /**
     * 是否是直辖市
     */
    private Integer municipality;
    /**
     * 城市排序
     */
    private Integer cityOrder;

    public CityInfo(Long code, String pinyin, String name, Long parentCode,
                    Integer type, Integer municipality, Integer cityOrder) {
        this.code = code;
        this.pinyin = pinyin;
        this.name = name;
        this.parentCode = parentCode;
        this.type = type;
        this.municipality = municipality;
        this.cityOrder = cityOrder;
    }

    public CityInfo() {
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentCode() {
        return parentCode;
    }

    public void setParentCode(Long parentCode) {
        this.parentCode = parentCode;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMunicipality() {
        return municipality;
    }

    public void setMunicipality(Integer municipality) {
        this.municipality = municipality;
    }

    public Integer getCityOrder() {
        return cityOrder;
    }

    public void setCityOrder(Integer cityOrder) {
        this.cityOrder = cityOrder;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor. newArray only allocates, so
     * every slot starts as null.
     */
    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls become 0 because writeLong and writeInt take primitives. For example, a CityInfo
        // whose code is null is read back with code 0L, so a null check after unparceling never
        // matches.
        dest.writeLong(code == null ? 0 : code);
        dest.writeString(pinyin);
        dest.writeString(name);
        dest.writeLong(parentCode == null ? 0 : parentCode);
        dest.writeInt(type == null ? 0 : type);
        dest.writeInt(municipality == null ? 0 : municipality);
        dest.writeInt(cityOrder == null ? 0 : cityOrder);
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, string, long, int, int, int.
     * Adding or reordering a field means changing both methods together, or every later value is
     * read from the wrong position.
     */
    protected CityInfo(Parcel in) {
        code = in.readLong();
        pinyin = in.readString();
        name = in.readString();
        parentCode = in.readLong();
        type = in.readInt();
        municipality = in.readInt();
        cityOrder = in.readInt();
    }
}
