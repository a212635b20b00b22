/*
 * Read-only basic info for a check: model id and description, a pipe-delimited picture string,
 * photo guide params, share params, a user note and a history URL. Only the picture string is
 * transformed when read.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class QcBasicInfoVo {
    /**
     * 品牌型号id
     */
    private String spuId;
    
    /**
     * 品牌型号
     */
    private String spuDesc;
    
    /**
     * 鉴别图
     */
    private String pics;
    
    /**
     * 拍照指引信息
     */
    private List<PhotoParamVo> photoParams;
    
    /**
     * 分享
     */
    private QcShareVo shareParam;
    
    /**
     * 用户备注
     */
    private String userDesc;

    /**
     * 历史鉴别url
     */
    private String historyUrl;

    public String getSpuId() {
        return spuId;
    }

    public String getSpuDesc() {
        return spuDesc;
    }

    /**
     * Splits pics on the regex \\| (a literal pipe) and takes index 0 through getItem, so
     * "a.jpg|b.jpg" yields "a.jpg"; the raw pics string has no getter.
     */
    public String getFirstPics() {
        List<String> list = AppUtils.getCollectionUtils().splitToList(pics, "\\|");
        return  AppUtils.getCollectionUtils().getItem(list,0);
    }

    public List<PhotoParamVo> getPhotoParams() {
        return photoParams;
    }

    public QcShareVo getShareParam() {
        return shareParam;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }
}
