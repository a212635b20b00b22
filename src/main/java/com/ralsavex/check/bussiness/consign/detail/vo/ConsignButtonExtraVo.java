/*
 * Button payload in which jumpUrl and alertInfo are read-only while infoId, orderId, consignId and
 * addressId have setters, so code can fill or replace those ids after the object is parsed.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.order.AlertInfoVo;

/**
 * Payload of a consignment button: ids the request needs, the jump URL and an optional confirm
 * dialog.
 */
@Keep
public class ConsignButtonExtraVo {
    private String jumpUrl;
    private String infoId;
    private String orderId;
    private String consignId;
    private String addressId;
    /**
     * Having no setter, alertInfo stays null unless the parsed data filled it, so a button may
     * come without a confirm dialog.
     */
    private AlertInfoVo alertInfo;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getConsignId() {
        return consignId;
    }

    public void setConsignId(String consignId) {
        this.consignId = consignId;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public AlertInfoVo getAlertInfo() {
        return alertInfo;
    }
}
