/*
 * Holds everything the buy tab page draws: carousel banners, a brand entry, hot and quick-pick
 * lists, a single shortcut banner and the top tabs. Gson fills the fields by name, except
 * singleBanner, which comes from the JSON key "sellOpt". @Keep stops shrinking from removing or
 * renaming the class.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 在售商品tab页上所需数据
 */
@Keep
public class BuyPageVo {

    /**
     * 轮播图
     */
    private List<Banner> bannerList;

    /**
     * 推荐品牌
     */
    private Banner brand;

    /**
     * 最近热卖
     */
    private List<Banner> hotList;

    /**
     * 快速选购
     */
    private List<Banner> sellList;

    /**
     * 单图快捷入口
     */
    @SerializedName("sellOpt")
    private Banner singleBanner;

    /**
     * 顶部tab
     */
    private List<BuyTabVo> tabList;

    /**
     * DividerItem shows its row only when this list is non-null and non-empty.
     */
    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    public Banner getBrand() {
        return brand;
    }

    public void setBrand(Banner brand) {
        this.brand = brand;
    }

    public List<Banner> getHotList() {
        return hotList;
    }

    public void setHotList(List<Banner> hotList) {
        this.hotList = hotList;
    }

    /**
     * MidBannerItem shows the first two entries at most. It rewrites their image URLs in place,
     * changing these same objects.
     */
    public List<Banner> getSellList() {
        return sellList;
    }

    public void setSellList(List<Banner> sellList) {
        this.sellList = sellList;
    }

    public List<BuyTabVo> getTabList() {
        return tabList;
    }

    public void setTabList(List<BuyTabVo> tabList) {
        this.tabList = tabList;
    }

    /**
     * SingleBannerItem hides its row when this returns null.
     */
    public Banner getSingleBanner() {
        return singleBanner;
    }

    public void setSingleBanner(Banner singleBanner) {
        this.singleBanner = singleBanner;
    }
}
