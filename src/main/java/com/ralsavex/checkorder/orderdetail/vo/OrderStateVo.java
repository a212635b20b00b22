/*
 * A read-only progress step, filled from outside the class and kept through shrinking by @Keep.
 */
package com.ralsavex.checkorder.orderdetail.vo;

import android.support.annotation.Keep;

/**
 * One step of the order progress on the state card. type "1" is a labelled step, "2" a connector.
 */
@Keep
public class OrderStateVo {
    private String iconUrl;
    private String name;
    /**
     * Stored as a string, so compare it with "1" and "2", not with numbers.
     */
    private String type;
    /**
     * False when not filled.
     */
    private boolean completed;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isCompleted() {
        return completed;
    }
}
