/*
 * Gathers the home data in one object: a keyword module and a banner module, each wrapped in
 * NOCModuleResp, a text configuration, and a pay URL setting. All fields are set and read only
 * through plain accessors, and @Keep retains the class through shrinking.
 */
package com.ralsavex.check.bussiness.noorderconsign.main.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import com.ralsavex.check.bussiness.maintab.buy.model.KeywordVo;

@Keep
public class NOCHomeData {


    private NOCModuleResp<KeywordVo> keywords;
    private NOCModuleResp<Banner> banners;
    private NOCTextConf textConfig;

    /**
     * Held as a raw string that nothing here parses or checks, so callers get whatever was set,
     * possibly null.
     */
    private String payUrlConfig;

    public NOCModuleResp<KeywordVo> getKeywords() {
        return keywords;
    }

    public void setKeywords(NOCModuleResp<KeywordVo> keywords) {
        this.keywords = keywords;
    }

    public NOCModuleResp<Banner> getBanners() {
        return banners;
    }

    public void setBanners(NOCModuleResp<Banner> banners) {
        this.banners = banners;
    }

    public NOCTextConf getTextConfig() {
        return textConfig;
    }

    public void setTextConfig(NOCTextConf textConfig) {
        this.textConfig = textConfig;
    }

    public String getPayUrlConfig() {
        return payUrlConfig;
    }

    public void setPayUrlConfig(String payUrlConfig) {
        this.payUrlConfig = payUrlConfig;
    }
}
