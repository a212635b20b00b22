/*
 * Read-only data for a seller's pending-delivery page: order id, header text, logistics number,
 * delivery deadline, goods info in DeliverInfoDataVo, a button label, an extra tip, and the title,
 * link text and link of the fleeingGoods notice.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

/**
 * 描述:待发货界面Vo
 */
@Keep
public class SellerDeliverGoodPageVo {

    private String orderId;
    private String headInfo;
    private String logisticsNum;
    /**
     * Kept as raw text; nothing here parses it.
     */
    private String deliverGoodEndTime;
    private DeliverInfoDataVo infoData;
    private String buttonName;
    private String extraTip;
    private String fleeingGoodsTitle;
    private String fleeingGoodsUrlDesc;
    private String fleeingGoodsUrl;
    /**
     * Separate from the skuDescription inside infoData; each is read through its own getter.
     */
    private String skuDescription;

    public String getOrderId() {
        return orderId;
    }

    public String getHeadInfo() {
        return headInfo;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public String getDeliverGoodEndTime() {
        return deliverGoodEndTime;
    }

    public DeliverInfoDataVo getInfoData() {
        return infoData;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getExtraTip() {
        return extraTip;
    }

    public String getFleeingGoodsTitle() {
        return fleeingGoodsTitle;
    }

    public String getFleeingGoodsUrlDesc() {
        return fleeingGoodsUrlDesc;
    }

    public String getFleeingGoodsUrl() {
        return fleeingGoodsUrl;
    }

    public String getSkuDescription() {
        return skuDescription;
    }
}
