/*
 * Carries the payload behind an order button: a jump link, ids for the address, order, info item
 * and payment, a phone number, and two nested objects, a choice sheet and an alert dialog. Each
 * field has a plain getter and setter, so the object can be filled by a JSON parser or built in
 * code. Any field stays null unless it is set or present in the parsed data.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class OrderButtonExtraVo {
    private String jumpUrl;
    /**
     * Nested sheet title and choice list; it stays null unless set, so callers check it before
     * reading its choices.
     */
    private OrderSheetInfoVo sheetInfo;
    private String addressId;
    private String orderId;
    private String infoId;
    /**
     * Dialog texts for the button; null unless set, like every reference field here.
     */
    private AlertInfoVo alertInfo;
    private String phoneNumber;
    private String payId;
    private String mchId;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public OrderSheetInfoVo getSheetInfo() {
        return sheetInfo;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getInfoId() {
        return infoId;
    }

    public AlertInfoVo getAlertInfo() {
        return alertInfo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPayId() {
        return payId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setSheetInfo(OrderSheetInfoVo sheetInfo) {
        this.sheetInfo = sheetInfo;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setAlertInfo(AlertInfoVo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }
}
