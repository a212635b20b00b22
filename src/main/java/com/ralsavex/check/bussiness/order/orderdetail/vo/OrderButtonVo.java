/*
 * Describes one order button: an operation id, a style id, a display name and its extra payload in
 * OrderButtonExtraVo.
 */
package com.ralsavex.check.bussiness.order.orderdetail.vo;

import android.support.annotation.Keep;

@Keep
public class OrderButtonVo {
    private String opId;
    private String styleId;
    private String name;
    private OrderButtonExtraVo data;

    public String getOpId() {
        return opId;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getName() {
        return name;
    }

    public OrderButtonExtraVo getData() {
        return data;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setData(OrderButtonExtraVo data) {
        this.data = data;
    }

    /**
     * Known styleId values; styleId is a String, so match it against these with equals.
     */
    public static final String DARK_STYLE = "1";
    public static final String GRAY_STYLE = "2";
}
