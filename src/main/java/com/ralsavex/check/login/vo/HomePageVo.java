/*
 * Holds a user's profile: uid, nickname, portrait, gender, birth date, mobile, a notification
 * switch and an address. It supports three kinds of copying: Android Parcel, Java serialization
 * and clone. The Parcel constructor and writeToParcel share one field order, and CREATOR lets
 * Android rebuild instances through that constructor. clone gives a shallow copy, so the copy and
 * the original share one AddressDetailEntity object.
 */
package com.ralsavex.check.login.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The user's own profile as returned by zzgbaselogic/mySettings; UserVo is its cached form.
 */
@Keep
public class HomePageVo implements Parcelable, Serializable, Cloneable {

    /**
     * A fixed id, so serialized instances keep loading after compatible changes to the class.
     */
    private static final long serialVersionUID = 481934019793458902L;

    private long uid;
    private String nickName;
    private String portrait;
    private int gender;
    private String userBirth;
    private String mobile;
    private boolean notifySwitch;
    private AddressDetailEntity addressDetail;

    public HomePageVo() {
    }

    protected HomePageVo(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        userBirth = in.readString();
        mobile = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        notifySwitch = in.readByte() != 0;
        // The class loader of AddressDetailEntity is passed so the nested object's class can be
        // found while unparcelling; a null written by writeParcelable comes back as null.
        addressDetail = in.readParcelable(AddressDetailEntity.class.getClassLoader());
    }

    public static final Creator<HomePageVo> CREATOR = new Creator<HomePageVo>() {
        @Override
        public HomePageVo createFromParcel(Parcel in) {
            return new HomePageVo(in);
        }

        @Override
        public HomePageVo[] newArray(int size) {
            return new HomePageVo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order exactly: uid as a long, then the strings,
        // gender as an int, the switch as a byte and the address last.
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(userBirth);
        dest.writeString(mobile);
        dest.writeByte((byte) (notifySwitch ? 1 : 0));
        // Passes flags through so the nested object is written in the same context.
        dest.writeParcelable(addressDetail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies fields one by one: primitives are duplicated, strings are shared
            // but immutable, and addressDetail ends up as the same object in both copies, so
            // changing it through one copy also changes the other.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen in practice because the class implements Cloneable; it is rethrown as
            // an error rather than returning null.
            throw new AssertionError(e);
        }
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUserBirth() {
        return userBirth;
    }

    public void setUserBirth(String userBirth) {
        this.userBirth = userBirth;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean getNotifySwitch() {
        return notifySwitch;
    }

    public void setNotifySwitch(boolean notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

    public AddressDetailEntity getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(AddressDetailEntity addressDetail) {
        this.addressDetail = addressDetail;
    }
}
