/*
 * Flat holder for one item: id, name, image, size, a level string, two amounts and a jump URL.
 * Every field is a String with a getter and setter, with no checks or conversions.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

@Keep
public class SecondHandVo {

    private String infoId;
    private String name;
    /**
     * Kept as a String, so any formatting arrives ready-made, and nothing here parses it for
     * arithmetic.
     */
    private String goodsAmount;
    private String imageUrl;
    private String goodsSize;
    /**
     * Free-form String; this class does not map it onto any fixed set of levels.
     */
    private String oldAndNewLevel;
    /**
     * Also a String, so a caller comparing it with goodsAmount must parse both values first.
     */
    private String brandNewGoodsAmount;
    private String jumpUrl;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getOldAndNewLevel() {
        return oldAndNewLevel;
    }

    public void setOldAndNewLevel(String oldAndNewLevel) {
        this.oldAndNewLevel = oldAndNewLevel;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGoodsSize() {
        return goodsSize;
    }

    public void setGoodsSize(String goodsSize) {
        this.goodsSize = goodsSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandNewGoodsAmount() {
        return brandNewGoodsAmount;
    }

    public void setBrandNewGoodsAmount(String brandNewGoodsAmount) {
        this.brandNewGoodsAmount = brandNewGoodsAmount;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
