/*
 * Holds the data for the basic-info page of a second-hand listing. It extends the model-page
 * object with user text, a new/defect flag and a window config. The flag is stored as "1" or "0",
 * and the boolean getter counts only "1" as true, so null reads as false. The cover image comes
 * from the first entry of the model list.
 */
package com.ralsavex.check.bussiness.secondhand.publish.info.vo;

import android.support.annotation.Keep;

import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelListVo;
import com.ralsavex.checkidentify.pictureappraise.vo.SpuModelPageVo;
import com.ralsavex.util.common.UtilGetter;

/**
 * Description: 二手发布模块，基本信息页的数据
 */
@Keep
public class SHInfoPageVo extends SpuModelPageVo {
    /** 二手发布的文案文案 */
    private String userContent;
    /** 全新(缺陷)商品 */
    private String isNewAndDefectGoods;
    /** 新老数据展现层面上不一致的，以 windowConfig 里的配置信息为准 */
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
     * Only the exact string "1" counts as true; null, "0" or any other value gives false.
     */
    public boolean isNewAndDefectGoods() {
        return "1".equals(isNewAndDefectGoods);
    }

    public void setIsNewAndDefectGoods(boolean newAndDefectGoods) {
        isNewAndDefectGoods = newAndDefectGoods ? "1" : "0";
    }

    public String getIsNewAndDefectGoods() {
        return isNewAndDefectGoods;
    }

    /**
     * 获得封面图地址
     *
     * @return 封面图地址
     */
    public String getCoverImage() {
        // The list utility supplies the first item; when there is no first item the result is
        // null, and so is the returned cover URL.
        SpuModelListVo firstCategory = UtilGetter.listUtil().getItem(getSpuModelList(), 0);
        return firstCategory == null ? null : firstCategory.getRemoteUrlName();
    }
}
