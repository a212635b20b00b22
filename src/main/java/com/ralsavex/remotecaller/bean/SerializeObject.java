/*
 * Carries a serial id, a tag string and an opaque byte payload across processes as a Parcelable,
 * with the parcel constructor reading the three fields in the same order writeToParcel writes
 * them.
 */
package com.ralsavex.remotecaller.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装序列化的参数或者结果的数据对象
 */

public class SerializeObject implements Parcelable {

    /**
     * The default of -1 is overwritten by both constructors, so -1 only appears if a caller passes
     * it.
     */
    private long serialId = -1;
    private String tag;
    /**
     * Opaque bytes; a null array survives the parcel round trip as null.
     */
    private byte[] payload;

    public SerializeObject(long serialId, String tag, byte[] payload) {
        this.serialId = serialId;
        this.tag = tag;
        this.payload = payload;
    }

    protected SerializeObject(Parcel in) {
        serialId = in.readLong();
        tag = in.readString();
        payload = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(serialId);
        dest.writeString(tag);
        dest.writeByteArray(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SerializeObject> CREATOR = new Creator<SerializeObject>() {
        @Override
        public SerializeObject createFromParcel(Parcel in) {
            return new SerializeObject(in);
        }

        @Override
        public SerializeObject[] newArray(int size) {
            return new SerializeObject[size];
        }
    };

    public long getSerialId() {
        return serialId;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getPayload() {
        return payload;
    }
}
