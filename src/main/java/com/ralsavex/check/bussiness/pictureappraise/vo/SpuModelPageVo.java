/*
 * Server response for the template page of one SPU: title, default text, SPU info, a guide link,
 * the required and optional template lists with their extra-photo limits, and payment details. The
 * publish page stores it and passes it, together with the order request, to every child section.
 */
package com.ralsavex.check.bussiness.pictureappraise.vo;

import java.util.List;

/**
 * spu模版页面返回vo
 */
public class SpuModelPageVo {
    private String title;
    private String defaultContent;
    private SPUInfoVo SPUInfo;
    // 引导文跳转的url
    private String guideUrl;
    // 指定的spuModel列表
    private List<SpuModelListVo> spuModelList;
    // 可选的spuModel列表
    private List<SpuModelListVo> optionalSpuModelList;
    /**
     * A primitive int, so it is 0 whenever the response does not set it.
     */
    private int morePhotosLimit;
    // 可选图片上传限制
    private int optionalMorePhotosLimit;
    private String needPay;
    private String price;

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
     * True only when needPay is exactly "1"; null, "0", "true" or any other value means no
     * payment.
     */
    public boolean isNeedPay() {
        return "1".equals(needPay);
    }

    public String getPrice() {
        return price;
    }
}
