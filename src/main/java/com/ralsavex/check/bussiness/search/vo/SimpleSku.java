/*
 * Data holder for one SKU entry: label icons, price text, jump target, ids, main image, size,
 * title, two description lines, cover size and a metric string. Most fields have both a getter and
 * a setter. The cover width and height getters never return less than 1, so callers can divide by
 * them when they compute an aspect ratio.
 */
package com.ralsavex.check.bussiness.search.vo;

import android.support.annotation.Keep;

@Keep
public class SimpleSku {

    /**
     * 左侧标签icon图片url
     */
    private String leftLabelIcon;
    /**
     * 价格左侧文字
     */
    private String pricePreTxt;

    /**
     * leftLabelIcon, pricePreTxt and jumpUrl have getters but no setters here, so none of the
     * shown code assigns them.
     */
    public String getLeftLabelIcon() {
        return leftLabelIcon;
    }

    public String getPricePreTxt() {
        return pricePreTxt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * 跳转
     */
    private String jumpUrl;
    /**
     * 商品ID
     */
    private String infoId;
    /**
     * 主图url
     */
    private String infoPic;
    /**
     * 商品价格
     */
    private String goodsAmount;
    /**
     * 商品尺码
     */
    private String goodsSize;
    /**
     * spu id
     */
    private String spuId;
    /**
     * 商品标题
     */
    private String infoTitle;
    /**
     * 封面图宽
     */
    private int coverWidth;
    /**
     * 封面图高
     */
    private int coverHeight;
    /**
     * 说明文字
     */
    private String desc1;
    /**
     * 说明文字
     */
    private String desc2;
    /**
     * 右侧标签icon图片url
     */
    private String rightLabelIcon;
    /**
     * The only field without a doc comment; the getter and setter pass the string through
     * unchanged.
     */
    private String metric;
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

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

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

    public int getCoverWidth() {
        // A zero or negative width reads as 1, so a ratio such as height / width never divides by
        // zero. Example: a stored 0 returns 1, and a stored 750 returns 750.
        return coverWidth <= 0 ? 1 : coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        // Same clamp as the width: a stored -5 or 0 reads as 1.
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

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
