/*
 * Extra payload carried by an order button: jump URLs, order, info, address and payment ids, a
 * phone number, an alert dialog and a refund-reason sheet. @Keep leaves the field names intact,
 * and begBuyId is read from the JSON key buyDemandId rather than its own name.
 */
package com.ralsavex.check.base.order;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderButtonExtraVo {
    /**
     *  跳转地址
     */
    private String jumpUrl;

    /**
     * 售后单原因描述
     */
    private OrderSheetInfoVo sheetInfo;

    private String addressId;

    private String orderId;

    private String infoId;

    /**
     * Alert contents for this button; null when the payload has none.
     */
    private AlertInfoVo alertInfo;

    private String phoneNumber;

    private String payId;

    /**
     * Kept as a string, like the other ids, so no numeric parsing happens here.
     */
    private String mchId;

    /**
     * 求购页的id
     */
    @SerializedName("buyDemandId")
    private String begBuyId;

    /**
     * 补交保证金跳转地址
     */
    private String depositJumpUrl;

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

    /**
     * Returns the value that came from the buyDemandId key.
     */
    public String getBegBuyId() {
        return begBuyId;
    }

    public void setBegBuyId(String begBuyId) {
        this.begBuyId = begBuyId;
    }

    /**
     * Separate from jumpUrl; each URL is read and written independently.
     */
    public void setDepositJumpUrl(String depositJumpUrl) {
        this.depositJumpUrl = depositJumpUrl;
    }

    public String getDepositJumpUrl() {
        return depositJumpUrl;
    }
}
