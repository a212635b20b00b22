/*
 * Holds one place entry with a numeric code, pinyin and display name, a parent code, a level type,
 * a municipality flag and a sort order, and copies it through a Parcel. The int constants name
 * level values 0 to 3 and municipality values 0 and 1.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable {

    /**
     * 省份类型
     */
    public static final int PROVINCE_TYPE = 0;
    /**
     * 城市类型
     */
    public static final int CITY_TYPE = 1;
    /**
     * 区县类型
     */
    public static final int DISTRICT_TYPE = 2;
    /**
     * 商圈类型
     */
    public static final int BUSINESS_TYPE = 3;
    /**
     * 非城市
     */
    public static final int CITY_MUNICIPALITY_DEFAULT = 0;
    /**
     * 城市
     */
    public static final int CITY_MUNICIPALITY = 1;

    /**
     * All numeric fields are boxed and stay null on a no-arg instance until set; writeToParcel
     * replaces each null with 0.
     */
    private Long code;
    private String pinyin;
    private String name;
    private Long parentCode;
    private Integer type;
    private Integer municipality;
    private Integer cityOrder;

    public CityInfo(Long code, String pinyin, String name, Long parentCode, Integer type, Integer municipality, Integer cityOrder) {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null code or parentCode is written as 0, so reading back yields 0, not null.
        dest.writeLong(this.code == null ? 0 : this.code);
        dest.writeString(this.pinyin);
        dest.writeString(this.name);
        dest.writeLong(this.parentCode == null ? 0 : parentCode);
        // Null type and municipality also become 0, which equals PROVINCE_TYPE and
        // CITY_MUNICIPALITY_DEFAULT, so after a round trip an unset value cannot be told apart
        // from those constants; a null cityOrder likewise becomes 0.
        dest.writeInt(this.type == null ? 0 : this.type);
        dest.writeInt(this.municipality == null ? 0 : this.municipality);
        dest.writeInt(this.cityOrder == null ? 0 : cityOrder);
    }

    /**
     * Reads in the write order: code, pinyin, name, parentCode, type, municipality, cityOrder; any
     * change to one side must be made on the other.
     */
    protected CityInfo(Parcel in) {
        this.code = in.readLong();
        this.pinyin = in.readString();
        this.name = in.readString();
        this.parentCode = in.readLong();
        this.type = in.readInt();
        this.municipality = in.readInt();
        this.cityOrder = in.readInt();
    }

    /**
     * Rebuilds a CityInfo from a Parcel; newArray only allocates an array of the given size.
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
}
