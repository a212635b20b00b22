/*
 * Carries one brand entry (numeric id, category id, brand id, local and English names, picture
 * reference and sort order) and lets it move between Android components as a Parcelable. Instances
 * come from the full constructor, from the no-arg constructor plus setters, or from CREATOR
 * reading a Parcel. CateBrand loads lists of them by category id through the brand-info DAO and
 * parcels those lists with writeTypedList.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandInfo implements Parcelable {

    /**
     * Boxed, so it is null on an instance built with the no-arg constructor until setId runs.
     */
    private Long id;
    private String cateId;
    private String brandId;
    private String brandName;
    private String brandEnName;
    private String brandPic;
    private Integer brandOrder;

    public BrandInfo(Long id, String cateId, String brandId, String brandName, String brandEnName, String brandPic, Integer brandOrder) {
        this.id = id;
        this.cateId = cateId;
        this.brandId = brandId;
        this.brandName = brandName;
        this.brandEnName = brandEnName;
        this.brandPic = brandPic;
        this.brandOrder = brandOrder;
    }

    public BrandInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandEnName() {
        return brandEnName;
    }

    public void setBrandEnName(String brandEnName) {
        this.brandEnName = brandEnName;
    }

    public String getBrandPic() {
        return brandPic;
    }

    public void setBrandPic(String brandPic) {
        this.brandPic = brandPic;
    }

    public Integer getBrandOrder() {
        return brandOrder;
    }

    public void setBrandOrder(Integer brandOrder) {
        this.brandOrder = brandOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id or null brandOrder is written as 0, so a copy rebuilt from the Parcel holds 0
        // there, never null; the string fields keep null through the Parcel.
        dest.writeLong(this.id == null ? 0 : this.id);
        dest.writeString(this.cateId);
        dest.writeString(this.brandId);
        dest.writeString(this.brandName);
        dest.writeString(this.brandEnName);
        dest.writeString(this.brandPic);
        dest.writeInt(this.brandOrder == null ? 0 : this.brandOrder);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing the order or adding
     * a field in one method but not the other shifts every later read.
     */
    protected BrandInfo(Parcel in) {
        this.id = in.readLong();
        this.cateId = in.readString();
        this.brandId = in.readString();
        this.brandName = in.readString();
        this.brandEnName = in.readString();
        this.brandPic = in.readString();
        this.brandOrder = in.readInt();
    }

    /**
     * CateBrand's Parcel constructor passes this to createTypedArrayList to rebuild brandList;
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
        @Override
        public BrandInfo createFromParcel(Parcel source) {
            return new BrandInfo(source);
        }

        @Override
        public BrandInfo[] newArray(int size) {
            return new BrandInfo[size];
        }
    };
}
