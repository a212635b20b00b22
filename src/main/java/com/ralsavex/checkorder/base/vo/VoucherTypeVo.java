/*
 * A Parcelable value, so red packet types can pass between pages in an Intent or Bundle. It is
 * only rebuilt from a Parcel and is never built from values here.
 */
package com.ralsavex.checkorder.base.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * A red packet type: its code (used to filter the list) and its display name.
 */
@Keep
public class VoucherTypeVo implements Parcelable {
    private String code;
    private String name;

    protected VoucherTypeVo(Parcel in) {
        // Reads in the same order that writeToParcel writes: code, then name. Changing one side
        // alone swaps or corrupts the fields.
        code = in.readString();
        name = in.readString();
    }

    /**
     * Android finds this field by name to rebuild objects from a Parcel, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<VoucherTypeVo> CREATOR = new Creator<VoucherTypeVo>() {
        @Override
        public VoucherTypeVo createFromParcel(Parcel in) {
            return new VoucherTypeVo(in);
        }

        @Override
        public VoucherTypeVo[] newArray(int size) {
            return new VoucherTypeVo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
