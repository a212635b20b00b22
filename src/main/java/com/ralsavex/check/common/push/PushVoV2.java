/*
 * Parcelable push payload passed to the launch activity in an intent. v, k and url come from the
 * JSON content of the message, and the receiver fills pushSource and channel afterwards. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, so adding or
 * reordering a field means changing both places.
 */
package com.ralsavex.check.common.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 推送数据结构V2
 */
@Keep
public class PushVoV2 implements Parcelable {
    public String v;
    private String pushSource;
    public String k;
    public String url;
    private int channel;

    /**
     * The no-argument constructor lets the JSON utility create instances before the fields are
     * filled.
     */
    public PushVoV2() {
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPushSource() {
        return pushSource;
    }

    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Reads in this order: v, pushSource, k, url, channel. Any mismatch with writeToParcel would
     * shift every following field.
     */
    private PushVoV2(Parcel in) {
        v = in.readString();
        pushSource = in.readString();
        k = in.readString();
        url = in.readString();
        channel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(v);
        dest.writeString(pushSource);
        dest.writeString(k);
        dest.writeString(url);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR when rebuilding the object from the
     * intent. Both overrides delegate to typed helpers.
     */
    public static final Parcelable.Creator<PushVoV2> CREATOR = new Creator() {
        public PushVoV2 createVo(Parcel in) {
            return new PushVoV2(in);
        }

        public PushVoV2[] newVoArray(int size) {
            return new PushVoV2[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createVo(source);
        }

        @Override
        public Object[] newArray(int size) {
            // Returns a typed PushVoV2 array of the requested size with null elements.
            return newVoArray(size);
        }
    };
}
