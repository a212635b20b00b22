/*
 * Plain mutable holder of beauty, face-shaping, filter, sticker and green-screen settings, handed
 * to OnParamsChangeListener. The panels build a fresh instance for each change and set only the
 * field being changed; the int key passed with it tells which field matters. Every other field
 * keeps its default: 3 for the beauty and face levels, 0 for style and filter mix, and null for
 * the bitmap and the paths.
 */
package com.ralsavex.uilib.videosettings;

import android.graphics.Bitmap;

/**
 * 美化参数
 */
public class BeautyParams {
    /**
     * 美颜(磨皮) <br/>
     * 美颜风格，三种美颜风格：
     * 0 光滑，1 自然，2 朦胧
     */
    public int beautyStyle = 0;

    /**
     * 美颜(磨皮) <br/>
     * 美颜级别
     */
    public int beautyLevel = 3;
    /**
     * 美白级别
     */
    public int whiteLevel = 3;
    /**
     * 红润级别
     */
    public int ruddyLevel = 3;

    /**
     * 图像变形 <br/>
     * 大眼
     */
    public int bigEyeLevel = 3;
    /**
     * 图像变形 <br/>
     * 瘦脸
     */
    public int faceSlimLevel = 3;

    /**
     * 图像变形 <br/>
     * 小鼻
     */
    public int noseScaleLevel = 3;

    /**
     * 图像变形 <br/>
     * 下巴
     */
    public int chinSlimLevel = 3;

    /**
     * 图像变形 <br/>
     * V脸
     */
    public int faceVLevel = 3;
    /**
     * 图像变形 <br/>
     * 短脸
     */
    public int faceShortLevel = 3;

    /**
     * 滤镜
     */
    public Bitmap filterBitmap;
    /**
     * 滤镜强度
     */
    public int filterMixLevel = 0;

    /**
     * 动作挂件
     */
    public String motionTmplPath;


    /**
     * 绿幕文件
     */
    public String greenFile;

    @Override
    public String toString() {
        // Builds a one-line debug text whose labels carry an "m" prefix; the filter bitmap is
        // printed through its own toString.
        return "BeautyParams{" +
                "mBeautyStyle=" + beautyStyle +
                ", mBeautyLevel=" + beautyLevel +
                ", mWhiteLevel=" + whiteLevel +
                ", mRuddyLevel=" + ruddyLevel +
                ", mBigEyeLevel=" + bigEyeLevel +
                ", mFaceSlimLevel=" + faceSlimLevel +
                ", mNoseScaleLevel=" + noseScaleLevel +
                ", mChinSlimLevel=" + chinSlimLevel +
                ", mFaceVLevel=" + faceVLevel +
                ", mFaceShortLevel=" + faceShortLevel +
                ", mFilterBmp=" + filterBitmap +
                ", mFilterMixLevel=" + filterMixLevel +
                ", mMotionTmplPath='" + motionTmplPath +
                ", mGreenFile='" + greenFile +
                "}";
    }
}
