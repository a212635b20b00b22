/*
 * Holds one parameter-group entry of a category (row id, category id, group id, name, icon and
 * hint) and copies it through a Parcel. CateInfo.getPropertyGroup loads lists of these by category
 * id, and CateInfo parcels them with writeTypedList.
 */
package com.dortefen.ralsavex.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class CateProperty implements Parcelable {

    /**
     * Boxed, so it is null on a fresh no-arg instance; it is the only field given a substitute
     * value when parceled.
     */
    private Long id;
    private String cateId;
    private String paramGroupId;
    private String paramGroupName;
    private String paramGroupIcon;
    private String paramGroupHint;

    public CateProperty(Long id, String cateId, String paramGroupId, String paramGroupName, String paramGroupIcon, String paramGroupHint) {
        this.id = id;
        this.cateId = cateId;
        this.paramGroupId = paramGroupId;
        this.paramGroupName = paramGroupName;
        this.paramGroupIcon = paramGroupIcon;
        this.paramGroupHint = paramGroupHint;
    }

    public CateProperty() {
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

    public String getParamGroupId() {
        return paramGroupId;
    }

    public void setParamGroupId(String paramGroupId) {
        this.paramGroupId = paramGroupId;
    }

    public String getParamGroupName() {
        return paramGroupName;
    }

    public void setParamGroupName(String paramGroupName) {
        this.paramGroupName = paramGroupName;
    }

    public String getParamGroupIcon() {
        return paramGroupIcon;
    }

    public void setParamGroupIcon(String paramGroupIcon) {
        this.paramGroupIcon = paramGroupIcon;
    }

    public String getParamGroupHint() {
        return paramGroupHint;
    }

    public void setParamGroupHint(String paramGroupHint) {
        this.paramGroupHint = paramGroupHint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as 0 and read back as 0, while the string fields keep null through
        // the Parcel.
        dest.writeLong(this.id == null ? 0 : this.id);
        dest.writeString(this.cateId);
        dest.writeString(this.paramGroupId);
        dest.writeString(this.paramGroupName);
        dest.writeString(this.paramGroupIcon);
        dest.writeString(this.paramGroupHint);
    }

    /**
     * Must read in the order writeToParcel writes: id first, then the five strings, and both
     * methods must change together.
     */
    protected CateProperty(Parcel in) {
        this.id = in.readLong();
        this.cateId = in.readString();
        this.paramGroupId = in.readString();
        this.paramGroupName = in.readString();
        this.paramGroupIcon = in.readString();
        this.paramGroupHint = in.readString();
    }

    /**
     * CateInfo's Parcel constructor passes this to createTypedArrayList to rebuild the
     * propertyGroup list; newArray only allocates an array of the given size.
     */
    public static final Creator<CateProperty> CREATOR = new Creator<CateProperty>() {
        @Override
        public CateProperty createFromParcel(Parcel source) {
            return new CateProperty(source);
        }

        @Override
        public CateProperty[] newArray(int size) {
            return new CateProperty[size];
        }
    };
}
