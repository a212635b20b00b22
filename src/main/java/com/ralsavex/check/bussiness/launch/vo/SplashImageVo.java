/*
 * Adds an image URL to the base splash fields and extends parceling with it. Its parcel layout is
 * the four base strings followed by imageUrl, and its own CREATOR rebuilds all five.
 */
package com.ralsavex.check.bussiness.launch.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.ralsavex.check.base.util.ImageUrlUtils;

/**
 * Description: 开机屏幕类
 */
@Keep
public class SplashImageVo extends BaseSplash implements Parcelable {

    /**
     * 开机屏幕图片地址
     */
    private String imageUrl;

    public String getImageUrl() {
        // Returns the stored value passed through ImageUrlUtils.getImageUrl with 0 as the second
        // argument, so the getter need not return what setImageUrl stored.
        return ImageUrlUtils.getImageUrl(imageUrl, 0);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must come first so the base strings precede imageUrl, matching the
        // constructor, which calls super(in) before reading imageUrl.
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
    }

    public SplashImageVo() {
    }

    protected SplashImageVo(Parcel in) {
        super(in);
        this.imageUrl = in.readString();
    }

    /**
     * This CREATOR hides the one in BaseSplash, so parcels rebuilt through it also restore
     * imageUrl.
     */
    public static final Creator<SplashImageVo> CREATOR = new Creator<SplashImageVo>() {
        @Override
        public SplashImageVo createFromParcel(Parcel source) {
            return new SplashImageVo(source);
        }

        @Override
        public SplashImageVo[] newArray(int size) {
            return new SplashImageVo[size];
        }
    };
}
