/*
 * Event payload describing a payment order: its id, category, extra data and an integer state,
 * filled through setters only. The category starts as "0", the string the factory maps to the
 * WeChat handler, and the state starts at 0.
 */
package com.ralsavex.check.bussiness.pay.event;

import com.ralsavex.check.base.event.BaseEvent;

public class PayOrderInfo extends BaseEvent {

    private String orderId;
    private String orderCategory = "0";
    private String extData;
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderCategory(String orderCategory) {
        this.orderCategory = orderCategory;
    }
}
