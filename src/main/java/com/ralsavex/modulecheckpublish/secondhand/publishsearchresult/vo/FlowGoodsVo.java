/*
 * Holds the goods-card data carried by a flow item, reached through FlowItemVo.getGoods. Prices,
 * counts and sizes are kept as the strings received, with an optional nested Installment that
 * holds an image, a description and its colour. Several fields (leftLabelIcon, pricePreTxt,
 * jumpUrl, extras) have getters but no setters, so only deserialization can fill them.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

@Keep
public class FlowGoodsVo {
    private String image;                   // 宝贝大图
    private String spuName;
    private String payNum;                  // 交易量
    private String price;                   // 售价
    private String pricePreTxt;             // 价格描述文字
    private String spuId;
    private String portrait;                // 头像
    private String spuNo;                   // 货号
    private String size;                    // 所选size的信息
    /**
     * Null when the item carries no installment block; callers must check for it.
     */
    private Installment installment;
    private String metric;
    private String extras;
    private String leftLabelIcon;
    private String jumpUrl;

    /**
     * This field has no setter and is filled only by deserialization.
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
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
     * Returns an empty string in place of null, so callers can compare or concatenate the size
     * without a null check.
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
     * Has no setter and is read-only from code, like leftLabelIcon, pricePreTxt and jumpUrl.
     */
    public String getExtras() {
        return extras;
    }

    @Keep
    public static class Installment {
        private String image;
        private String desc;
        private String descColor;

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
