/*
 * Address record that can be passed in an Intent as a Parcelable, stored through Java
 * serialization, or copied with clone. The parcel constructor reads the eight strings back in
 * exactly the order writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.ralsavex.check.login.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class AddressDetailEntity implements Parcelable, Serializable, Cloneable {

    /**
     * Fixed so that the Serializable form stays readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 481934019793458901L;

    public String id;

    public String uid;
    /**
     * 姓名
     */
    public String name;
    /**
     * 联系方式
     */
    public String mobile;
    /**
     * 邮编
     */
    public String mailCode;
    /**
     * 市
     */
    public String city;
    /**
     * 详细地址
     */
    public String detail;
    /**
     * 时间戳
     */
    public String timestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMailCode(String mailCode) {
        this.mailCode = mailCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMailCode() {
        return mailCode;
    }

    public String getCity() {
        return city;
    }

    public String getDetail() {
        return detail;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field. A new field needs a write
        // here and a read there at the same position, or every later value shifts.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.mailCode);
        dest.writeString(this.city);
        dest.writeString(this.detail);
        dest.writeString(this.timestamp);
    }

    /**
     * Creates an empty object with all fields null; it is also the fallback used in clone.
     */
    public AddressDetailEntity() {
    }

    protected AddressDetailEntity(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.mobile = in.readString();
        this.mailCode = in.readString();
        this.city = in.readString();
        this.detail = in.readString();
        this.timestamp = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects and arrays from a parcel.
     */
    public static final Parcelable.Creator<AddressDetailEntity> CREATOR = new Parcelable.Creator<AddressDetailEntity>() {
        @Override
        public AddressDetailEntity createFromParcel(Parcel source) {
            return new AddressDetailEntity(source);
        }

        @Override
        public AddressDetailEntity[] newArray(int size) {
            return new AddressDetailEntity[size];
        }
    };
    @Override
    public Object clone() {
        AddressDetailEntity o = null;
        try {
            // Makes a shallow copy. Since every field is an immutable String, changing a field on
            // the copy does not touch the original.
            o = (AddressDetailEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning throws, an empty entity is returned instead of null.
            o = new AddressDetailEntity();
        }
        return o;
    }
}
