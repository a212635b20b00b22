/*
 * Holds the appraise tab's page data as plain fields with getters and setters and no logic. @Keep
 * stops code shrinking from removing or renaming the class and its members. Any field stays null
 * until it is set.
 */
package com.ralsavex.check.bussiness.maintab.appraise.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.maintab.buy.model.Banner;

import java.util.List;

/**
 * Description: 首页appraise tab的页面数据
 */
@Keep
public class AppraisePageVo {

    private IdentifyNumInfo identifyNumInfo;
    /**
     * This is a single Banner, unlike descriptions, which holds a list of the same buy-tab Banner
     * type.
     */
    private Banner descTag;
    /**
     * identifyEntry and identifyProfiles share the AppraiseEntryVo item type but are stored as
     * separate lists.
     */
    private List<AppraiseEntryVo> identifyEntry;
    private List<AppraiseEntryVo> identifyProfiles;
    private AppraiseBannersVo bannerListWithTitle;
    private List<Banner> descriptions;

    public IdentifyNumInfo getIdentifyNumInfo() {
        return identifyNumInfo;
    }

    public void setIdentifyNumInfo(IdentifyNumInfo identifyNumInfo) {
        this.identifyNumInfo = identifyNumInfo;
    }

    public Banner getDescTag() {
        return descTag;
    }

    public void setDescTag(Banner descTag) {
        this.descTag = descTag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<AppraiseEntryVo> getIdentifyEntry() {
        return identifyEntry;
    }

    public void setIdentifyEntry(List<AppraiseEntryVo> identifyEntry) {
        this.identifyEntry = identifyEntry;
    }

    public List<AppraiseEntryVo> getIdentifyProfiles() {
        return identifyProfiles;
    }

    public void setIdentifyProfiles(List<AppraiseEntryVo> identifyProfiles) {
        this.identifyProfiles = identifyProfiles;
    }

    /**
     * Unlike the other collections, banners come wrapped in an AppraiseBannersVo rather than as a
     * bare list.
     */
    public AppraiseBannersVo getBannerListWithTitle() {
        return bannerListWithTitle;
    }

    public void setBannerListWithTitle(AppraiseBannersVo bannerListWithTitle) {
        this.bannerListWithTitle = bannerListWithTitle;
    }

    public List<Banner> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<Banner> descriptions) {
        this.descriptions = descriptions;
    }
}
