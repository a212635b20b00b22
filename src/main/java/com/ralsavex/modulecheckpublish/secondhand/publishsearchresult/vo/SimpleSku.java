/*
 * Card data for an SKU flow item, reached through FlowItemVo.getSku. It holds ids, the cover
 * picture and its size, a title, two description lines, label icons, price text, amount, size and
 * metric. The cover getters clamp to at least 1, so a width-to-height ratio computed from them
 * never divides by zero. jumpUrl, pricePreTxt and leftLabelIcon have no setters.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

@Keep
public class SimpleSku {

    private String infoId;

    private String infoPic;


    private String spuId;


    private String jumpUrl;


    private String infoTitle;

    /**
     * Stored raw; the setter accepts any int, including zero or negatives, and only the getter
     * clamps.
     */
    private int coverWidth;

    private int coverHeight;

    private String  desc1;

    private String  desc2;

    private String leftLabelIcon;

    private String pricePreTxt;

    private  String rightLabelIcon;

    public String getLeftLabelIcon() {
        return leftLabelIcon;
    }

    public String getPricePreTxt() {
        return pricePreTxt;
    }


    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public void setInfoPic(String infoPic) {
        this.infoPic = infoPic;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour.
     */
    private String goodsAmount;

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    private String goodsSize;

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    /**
     * Any value of 0 or below reads as 1. For example, a stored width of 0 with height 300 gives 1
     * and 300.
     */
    public int getCoverWidth() {
        return coverWidth <= 0 ? 1 : coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    /**
     * Clamped the same way as the width, so a missing height reads as 1.
     */
    public int getCoverHeight() {
        return coverHeight <= 0 ? 1 : coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getRightLabelIcon() {
        return rightLabelIcon;
    }

    public void setRightLabelIcon(String rightLabelIcon) {
        this.rightLabelIcon = rightLabelIcon;
    }

    private String metric;

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
