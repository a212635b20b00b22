/*
 * Holds a title and its list of Banner entries as received; both getters return the stored values
 * unchanged, and either may be null.
 */
package com.ralsavex.check.bussiness.maintab.appraise.vo;

import android.support.annotation.Keep;
import com.ralsavex.check.bussiness.maintab.buy.model.Banner;
import java.util.List;

/**
 * 带标题的运营位列表
 */
@Keep
public class AppraiseBannersVo {
    private String title;
    private List<Banner> banners;

    public String getTitle() {
        return title;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
