/*
 * Page data for the second-hand info step: adds a page title, user-entered text and a window
 * config to the SPU model page data, and derives a cover image from the first SPU model entry.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelPageVo;
import com.ralsavex.util.device.AppUtils;

@Keep
public class SHInfoPageVo extends SpuModelPageVo {
    private String pageTitle;

    private String userContent;

    private SHInfoWindowConfigVo windowConfig;

    public String getUserContent() {
        return userContent;
    }

    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    public SHInfoWindowConfigVo getWindowConfig() {
        return windowConfig;
    }

    /**
     * Takes item 0 of the SPU model list through the collection helper and returns its remote URL
     * name, or null when the helper gives no first item.
     */
    public String getCoverImage() {
        SpuModelListVo spuModelListVo = AppUtils.getCollectionUtils().getItem(getSpuModelList(), 0);
        if (null == spuModelListVo) {
            return null;
        }
        return spuModelListVo.getRemoteUrlName();
    }

    public String getPageTitle() {
        return pageTitle;
    }
}
