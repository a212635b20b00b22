/*
 * Plain data holder for one size on the selling side: the size label, a price string and three
 * ItemBtn records, each carrying a service fee, a sell price and a delivery time description.
 * Apart from getPrice, every method only reads or writes one field. @Keep keeps the class and its
 * members from being removed or renamed when the code is shrunk.
 */
package com.ralsavex.check.bussiness.goods.dialog.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class SellSizeWithPrice implements ISizePrice {

    /**
     * 尺寸
     */
    private String size;
    private ItemBtn nowSellButtonInfo;
    /**
     * 价格显示
     */
    private String sellPrice;
    private ItemBtn preSellButtonInfo;
    private ItemBtn buyingDemandItem;

    @Override
    public String getSize() {
        return size;
    }

    @Override
    public String getPrice() {
        // Never returns null: when the tool's emptiness check, called with its flag set, reports
        // sellPrice empty, the result is "" and otherwise the stored text as is.
        return AppUtils.getToolUtils().isEmpty(sellPrice, true) ? "" : sellPrice;
    }

    @Override
    public List<OpBtnVo> getButtons() {
        return null;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public ItemBtn getNowSellButtonInfo() {
        return nowSellButtonInfo;
    }

    public void setNowSellButtonInfo(ItemBtn nowSellButtonInfo) {
        this.nowSellButtonInfo = nowSellButtonInfo;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public ItemBtn getPreSellButtonInfo() {
        return preSellButtonInfo;
    }

    public void setPreSellButtonInfo(ItemBtn preSellButtonInfo) {
        this.preSellButtonInfo = preSellButtonInfo;
    }

    public ItemBtn getBuyingDemandItem() {
        return buyingDemandItem;
    }

    public void setBuyingDemandItem(ItemBtn buyingDemandItem) {
        this.buyingDemandItem = buyingDemandItem;
    }

    /**
     * Three independent strings with no checks; any of them may be null, and nothing ties them to
     * the outer sellPrice.
     */
    @Keep
    public static class ItemBtn {

        private String serviceFee;
        private String sellPrice;
        private String deliverTimeDesc;

        public String getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(String serviceFee) {
            this.serviceFee = serviceFee;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(String sellPrice) {
            this.sellPrice = sellPrice;
        }

        public String getDeliverTimeDesc() {
            return deliverTimeDesc;
        }

        public void setDeliverTimeDesc(String deliverTimeDesc) {
            this.deliverTimeDesc = deliverTimeDesc;
        }
    }
}
