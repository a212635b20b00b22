/*
 * Carries one goods entry of the flow list: image, jump link, names and ids, buyer count, price,
 * size and an optional installment note. Most getters return fields unchanged. price and size are
 * adjusted on the way out. @Keep stops shrinking from removing or renaming the class.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

@Keep
public class FlowGoodsVo {

    private String image;
    private String jumpUrl;
    private String metric;
    private String pricePreTxt;
    private String spuId;
    private String spuNo;
    private String spuName;
    private String payNum;
    private String leftLabelIcon;
    private String portrait;
    private String size;
    /**
     * Stored as a plain int. An entry with no price set keeps Java's default of 0.
     */
    private int price;
    private String extras;
    private Installment installment;

    public String getLeftLabelIcon() {
        return leftLabelIcon;
    }

    public String getPricePreTxt() {
        return pricePreTxt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getPayNum() {
        return payNum;
    }

    public void setPayNum(String payNum) {
        this.payNum = payNum;
    }

    /**
     * Returns the int's decimal text with no unit conversion or formatting. For example, 1299
     * becomes "1299", and an unset price becomes "0".
     */
    public String getPrice() {
        return String.valueOf(price);
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Installment getInstallment() {
        return installment;
    }

    public void setInstallment(Installment installment) {
        this.installment = installment;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    /**
     * A null size is returned as "", so callers can display or concatenate it without a null
     * check. The other string getters can return null.
     */
    public String getSize() {
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSpuNo() {
        return spuNo;
    }

    public void setSpuNo(String spuNo) {
        this.spuNo = spuNo;
    }

    /**
     * extras has a getter but no setter in this class.
     */
    public String getExtras() {
        return extras;
    }

    /**
     * An optional installment note with its text, the text colour and an image. getInstallment
     * returns null when none is set.
     */
    @Keep
    public static class Installment {

        private String desc;
        private String descColor;
        private String image;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDescColor() {
            return descColor;
        }

        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
