/*
 * Holds one residential community's details, as eleven strings plus the int flag isLast, and lets
 * Android pass the object between components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same twelve values in the same order, and CREATOR is the hook that calls
 * that constructor when a Parcel is turned back into an object. The @Keep annotation keeps the
 * class from being removed or renamed by code shrinking.
 */
package com.ralsavex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 小区对象（社区详情页相关的）
 */
@Keep
public class VillageVo implements Parcelable {
    /**
     * 小区ID
     */
    private String villageId;

    /**
     * 小区名称
     */
    private String villageName;

    /**
     * 小区地址
     */
    private String address;

    /**
     * 是否关注(ture,false)
     */
    private String isFavorite;

    /**
     * 距离
     */
    private String distance;

    /**
     * 信息总数
     */
    private String infoNum;

    /**
     * 小区img
     */
    private String villageImage;

    /**
     * 商圈ID
     */
    private String businessId;

    /**
     * 商圈名称
     */
    private String businessName;

    /**
     * 是否有更多详情(0:否 ,1:是）
     */
    private int isLast;

    /**
     * 纬度
     */
    private String lat;

    /**
     * 经度
     */
    private String lng;

    /**
     * Leaves every String null and isLast at 0, so a caller can build an empty object and fill it
     * through the setters.
     */
    public VillageVo() {}

    /**
     * A Parcel carries no field names, only a sequence of values, so these reads must follow
     * writeToParcel exactly; swapping two lines would silently put, for example, the name into the
     * address.
     */
    protected VillageVo(Parcel in) {
        // readString gives back null for a null that was written, so fields left unset survive the
        // round trip as null.
        villageId = in.readString();
        villageName = in.readString();
        address = in.readString();
        isFavorite = in.readString();
        distance = in.readString();
        infoNum = in.readString();
        villageImage = in.readString();
        businessId = in.readString();
        businessName = in.readString();
        // isLast is the only int, so readInt here must sit at the same position as writeInt in
        // writeToParcel, or every later string read lands on the wrong value.
        isLast = in.readInt();
        lat = in.readString();
        lng = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling; it must stay public static final
     * and be called CREATOR.
     */
    public static final Creator<VillageVo> CREATOR = new Creator<VillageVo>() {
        @Override
        public VillageVo createFromParcel(Parcel in) {
            return new VillageVo(in);
        }

        @Override
        public VillageVo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a whole array of these
            // objects is read from a Parcel.
            return new VillageVo[size];
        }
    };

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getInfoNum() {
        return infoNum;
    }

    public void setInfoNum(String infoNum) {
        this.infoNum = infoNum;
    }

    public String getVillageImage() {
        return villageImage;
    }

    public void setVillageImage(String villageImage) {
        this.villageImage = villageImage;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getIsLast() {
        return isLast;
    }

    public void setIsLast(int isLast) {
        this.isLast = isLast;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        // Strings are printed in quotes and isLast without them, so a null field shows as 'null'.
        return "VillageVo{" +
                "villageId='" + villageId + '\'' +
                ", villageName='" + villageName + '\'' +
                ", address='" + address + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                ", distance='" + distance + '\'' +
                ", infoNum='" + infoNum + '\'' +
                ", villageImage='" + villageImage + '\'' +
                ", businessId='" + businessId + '\'' +
                ", businessName='" + businessName + '\'' +
                ", isLast=" + isLast +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract shared with the Parcel constructor; a new field must go
        // into both at the same position.
        dest.writeString(villageId);
        dest.writeString(villageName);
        dest.writeString(address);
        dest.writeString(isFavorite);
        dest.writeString(distance);
        dest.writeString(infoNum);
        dest.writeString(villageImage);
        dest.writeString(businessId);
        dest.writeString(businessName);
        // Distance, infoNum, lat and lng travel as strings, so any numeric use needs parsing by
        // the reader.
        dest.writeInt(isLast);
        dest.writeString(lat);
        dest.writeString(lng);
    }
}
