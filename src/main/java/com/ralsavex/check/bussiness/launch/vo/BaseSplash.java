/*
 * Holds the common fields of a splash entry (jumpUrl, beginTime, endTime, optId, all strings) and
 * flattens them into an Android Parcel so instances can be passed between components.
 * writeToParcel and the Parcel constructor must handle the four strings in the same order.
 * Subclasses call both super methods before handling their own fields, so the base strings always
 * come first in the parcel.
 */
package com.ralsavex.check.bussiness.launch.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Description: 基础屏幕相关类
 */
@Keep
public class BaseSplash implements Parcelable {

    /**
     * 跳转URL
     */
    private String jumpUrl;
    /**
     * 开始投放时间
     */
    private String beginTime;
    /**
     * 结束投放时间
     */
    private String endTime;
    /**
     * 运营ID
     */
    private String optId;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOptId() {
        return optId;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is jumpUrl, beginTime, endTime, optId, and the Parcel constructor reads back
        // in exactly this order; changing one side without the other moves every value into the
        // wrong field.
        dest.writeString(this.jumpUrl);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.optId);
    }

    public BaseSplash() {
    }

    /**
     * Protected so a subclass constructor can read the base fields first and then its own, as
     * SplashImageVo does.
     */
    protected BaseSplash(Parcel in) {
        this.jumpUrl = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.optId = in.readString();
    }

    /**
     * This CREATOR only rebuilds a BaseSplash, so any extra fields a subclass wrote are left
     * unread; such parcels need the subclass's own CREATOR.
     */
    public static final Creator<BaseSplash> CREATOR = new Creator<BaseSplash>() {
        @Override
        public BaseSplash createFromParcel(Parcel source) {
            return new BaseSplash(source);
        }

        @Override
        public BaseSplash[] newArray(int size) {
            return new BaseSplash[size];
        }
    };
}
