/*
 * Order action button: an operation id, a style id, a label and an optional extra payload.
 */
package com.ralsavex.check.base.order;

import android.support.annotation.Keep;

@Keep
public class OrderButtonVo {

    /**
     * String style codes to compare with styleId, which is also a string.
     */
    public static final String GRAY_STYLE = "2";

    public static final String DARK_STYLE = "1";

    private String opId;

    private String styleId;

    private String name;

    /**
     * Extra parameters for the action; may be null.
     */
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
}
