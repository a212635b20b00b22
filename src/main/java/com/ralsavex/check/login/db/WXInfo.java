/*
 * Holds WeChat credentials, profile fields and five spare strings, and can pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must read and write all
 * fifteen fields in exactly the same order. CREATOR is the entry point Android uses to rebuild an
 * instance from a Parcel through that constructor. Getters and setters give plain mutable access
 * with no checks.
 */
package com.ralsavex.check.login.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the WXINFO table: the WeChat tokens and profile of the logged-in user.
 * reserve1 holds the app version, reserve2 the auth time.
 */
public class WXInfo implements Parcelable {

    /**
     * Tokens are held as plain strings and, like every other field here, are written to the Parcel
     * unchanged.
     */
    private String accessToken;
    private String refreshToken;
    private String unionID;
    private String openID;
    private String nickName;
    /**
     * A boxed Integer rather than an int, so a missing value can be null; that is why it uses
     * writeValue and readValue below instead of writeInt.
     */
    private Integer sex;
    private String province;
    private String city;
    private String country;
    private String headImageUrl;
    private String reserve1;
    private String reserve2;
    private String reserve3;
    private String reserve4;
    private String reserve5;

    public WXInfo() {
    }

    /**
     * Takes fifteen arguments in field order. Most are Strings, so swapping two of them compiles
     * without error.
     */
    public WXInfo(String accessToken, String refreshToken, String unionID, String openID, String nickName, Integer sex, String province, String city, String country, String headImageUrl, String reserve1, String reserve2, String reserve3, String reserve4, String reserve5) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.unionID = unionID;
        this.openID = openID;
        this.nickName = nickName;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headImageUrl = headImageUrl;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
        this.reserve3 = reserve3;
        this.reserve4 = reserve4;
        this.reserve5 = reserve5;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUnionID() {
        return unionID;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }

    public String getReserve5() {
        return reserve5;
    }

    public void setReserve5(String reserve5) {
        this.reserve5 = reserve5;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Parcel data carries no field
     * names, so reordering or adding a field on only one side shifts every later value.
     */
    protected WXInfo(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        unionID = in.readString();
        openID = in.readString();
        nickName = in.readString();
        // readValue returns Object, hence the cast; it gives back null when null was written, so
        // sex stays nullable across the Parcel.
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        province = in.readString();
        city = in.readString();
        country = in.readString();
        headImageUrl = in.readString();
        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
        reserve4 = in.readString();
        reserve5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must stay identical to the Parcel constructor.
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(unionID);
        dest.writeString(openID);
        dest.writeString(nickName);
        // writeValue records a type tag before the value, so both null and an Integer are encoded
        // and the reader can tell them apart.
        dest.writeValue(sex);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(headImageUrl);
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(reserve4);
        dest.writeString(reserve5);
    }

    @Override
    public int describeContents() {
        // Returning 0 states that the written data holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class; without it,
     * reading a WXInfo from a Parcel fails.
     */
    public static final Creator<WXInfo> CREATOR = new Creator<WXInfo>() {
        @Override
        public WXInfo createFromParcel(Parcel in) {
            return new WXInfo(in);
        }

        @Override
        public WXInfo[] newArray(int size) {
            // Returns a typed array of the requested size filled with nulls, for readers that
            // unparcel arrays of WXInfo.
            return new WXInfo[size];
        }
    };
}
