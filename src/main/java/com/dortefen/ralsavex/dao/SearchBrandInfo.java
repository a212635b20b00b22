/*
 * Holds one brand entry for a category, with its ids, names, picture and sort order, stored with a
 * numeric id and passed between components through parcels. SearchCateBrand loads lists of these
 * by category id and parcels them item by item through CREATOR.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchBrandInfo implements Parcelable {

    /**
     * The id is left out of the parcel, so copies made by CREATOR have a null id.
     */
    private Long id;
    /**
     * 分类id
     */
    private String cateId;
    /**
     * 品牌id
     */
    private String brandId;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 品牌的英文名
     */
    private String brandEnName;
    /**
     * 品牌图片
     */
    private String brandPic;
    /**
     * 品牌的排序
     */
    private Integer brandOrder;

    public SearchBrandInfo(Long id, String cateId, String brandId, String brandName, String brandEnName, String brandPic, Integer brandOrder) {
        this.id = id;
        this.cateId = cateId;
        this.brandId = brandId;
        this.brandName = brandName;
        this.brandEnName = brandEnName;
        this.brandPic = brandPic;
        this.brandOrder = brandOrder;
    }

    public SearchBrandInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCateId() {
        return this.cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandEnName() {
        return this.brandEnName;
    }

    public void setBrandEnName(String brandEnName) {
        this.brandEnName = brandEnName;
    }

    public String getBrandPic() {
        return this.brandPic;
    }

    public void setBrandPic(String brandPic) {
        this.brandPic = brandPic;
    }

    public Integer getBrandOrder() {
        return this.brandOrder;
    }

    public void setBrandOrder(Integer brandOrder) {
        this.brandOrder = brandOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings and then the order, and the Parcel constructor must read them in the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cateId);
        dest.writeString(this.brandId);
        dest.writeString(this.brandName);
        dest.writeString(this.brandEnName);
        dest.writeString(this.brandPic);
        // A null brandOrder is written as 0, so after unparcelling it reads as 0 rather than null.
        dest.writeInt(this.brandOrder == null ? 0 : this.brandOrder);
    }

    /**
     * Reads fields in the order writeToParcel writes them, leaving id null.
     */
    protected SearchBrandInfo(Parcel in) {
        this.cateId = in.readString();
        this.brandId = in.readString();
        this.brandName = in.readString();
        this.brandEnName = in.readString();
        this.brandPic = in.readString();
        this.brandOrder = in.readInt();
    }

    public static final Creator<SearchBrandInfo> CREATOR = new Creator<SearchBrandInfo>() {
        @Override
        public SearchBrandInfo createFromParcel(Parcel source) {
            return new SearchBrandInfo(source);
        }

        @Override
        public SearchBrandInfo[] newArray(int size) {
            return new SearchBrandInfo[size];
        }
    };
}
