/*
 * Page data for the photo screen: a model record, required and optional lists of SpuModelListVo,
 * two photo count limits, a payment flag and price, a title, default text and a guide URL. The
 * model record and the required list can be replaced through setters; everything else is
 * read-only.
 */
package com.ralsavex.checkidentify.pictureappraise.vo;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 查询拍照鉴别拍照页面信息返回信息
 *
 */
@Keep
@SuppressWarnings("unused")
public class SpuModelPageVo {

    private String defaultContent;

    private SPUInfoVo SPUInfo;

    private List<SpuModelListVo> spuModelList;

    private List<SpuModelListVo> optionalSpuModelList;

    private String needPay;

    private String price;

    private String guideUrl;

    private String title;
    /**
     * 最多拍多少张照片
     */
    private int morePhotosLimit;
    /**
     * 最多拍多少张照片（补充拍摄角度用）
     */
    private int optionalMorePhotosLimit;

    /**
     * Both limits are primitive ints, so an absent value reads as 0 rather than null.
     */
    public int getMorePhotosLimit() {
        return morePhotosLimit;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    public SPUInfoVo getSPUInfo() {
        return SPUInfo;
    }

    /**
     * Returns the guideUrl field under a different getter name.
     */
    public String getGuideJumpUrl() {
        return guideUrl;
    }

    public void setSPUInfo(SPUInfoVo SPUInfo) {
        this.SPUInfo = SPUInfo;
    }

    public List<SpuModelListVo> getSpuModelList() {
        return spuModelList;
    }

    public void setSpuModelList(List<SpuModelListVo> spuModelList) {
        this.spuModelList = spuModelList;
    }

    public List<SpuModelListVo> getOptionalSpuModelList() {
        return optionalSpuModelList;
    }

    public int getOptionalMorePhotosLimit() {
        return optionalMorePhotosLimit;
    }

    /**
     * True only when needPay is exactly "1"; null, "0" or "true" all give false.
     */
    public boolean isNeedPay() {
        return "1".equals(needPay);
    }

    public String getPrice() {
        return price;
    }
}
