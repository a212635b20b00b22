/*
 * Top-level basic info data that groups the page title with the goods name, brand and category
 * blocks. It exposes getters only, so all four values come from whatever populates the fields.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo;

import android.support.annotation.Keep;

/**
 * 包括页面标题,商品名称,品牌,分类信息
 */
@Keep
public class SHBasicInfoVo {

    private String pageTitle;
    private SHBasicInfoGoodsNameVo goodsName;
    private SHBasicInfoBrandInfoVo brandInfo;
    private SHBasicInfoCategoryInfoVo categoryInfo;

    public String getPageTitle() {
        return pageTitle;
    }

    public SHBasicInfoCategoryInfoVo getCategoryInfo() {
        return categoryInfo;
    }

    public SHBasicInfoGoodsNameVo getGoodsName() {
        return goodsName;
    }

    public SHBasicInfoBrandInfoVo getBrandInfo() {
        return brandInfo;
    }
}
