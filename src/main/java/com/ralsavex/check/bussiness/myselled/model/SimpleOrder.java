/*
 * Plain bean with one order's display data: title, picture, status text, stock-type link, price
 * strings, text labels, buttons and an end time. SelledVo extends it without adding anything. The
 * list fields have no default, so getTextLabels and getButtons return null until they are set.
 */
package com.ralsavex.check.bussiness.myselled.model;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.OrderButtonVo;

import java.util.List;

@Keep
public class SimpleOrder {
    private List<String> textLabels;
    private String infoTitle;
    private String orderId;
    private String infoPic;
    private String infoStockTypeUrl;
    private String infoStatusDesc;
    /**
     * Starts at -1, so an order whose end time was never set can be told apart from one whose end
     * time is 0.
     */
    private long endTime = -1l;
    private String infoPrice;
    private List<OrderButtonVo> buttons;
    /**
     * metric has a getter but no setter here, so code that uses only setters cannot change it from
     * null.
     */
    private String metric;
    private String priceText;

    public List<String> getTextLabels() {
        return textLabels;
    }

    public void setTextLabels(List<String> textLabels) {
        this.textLabels = textLabels;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public void setInfoPic(String infoPic) {
        this.infoPic = infoPic;
    }

    public String getInfoStatusDesc() {
        return infoStatusDesc;
    }

    public void setInfoStatusDesc(String infoStatusDesc) {
        this.infoStatusDesc = infoStatusDesc;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getInfoPrice() {
        return infoPrice;
    }

    public void setInfoPrice(String infoPrice) {
        this.infoPrice = infoPrice;
    }

    public List<OrderButtonVo> getButtons() {
        return buttons;
    }

    public void setButtons(List<OrderButtonVo> buttons) {
        this.buttons = buttons;
    }

    public String getInfoStockTypeUrl() {
        return infoStockTypeUrl;
    }

    public void setInfoStockTypeUrl(String infoStockTypeUrl) {
        this.infoStockTypeUrl = infoStockTypeUrl;
    }

    public String getMetric() {
        return metric;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
