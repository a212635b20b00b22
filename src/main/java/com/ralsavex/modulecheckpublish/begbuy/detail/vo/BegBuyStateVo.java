/*
 * One entry of the buy-request progress bar: a name, an icon URL, a type and whether it is
 * completed.
 */
package com.ralsavex.modulecheckpublish.begbuy.detail.vo;

import android.support.annotation.Keep;

/**
 * One entry of the state module's progress bar: type 1 is a step, type 2 a connecting line.
 */
@Keep
public class BegBuyStateVo {
    private String name;
    private String iconUrl;
    /**
     * Kept as a string, so the 1 and 2 values are compared as text.
     */
    private String type;
    private boolean completed;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getType() {
        return type;
    }

    public boolean isCompleted() {
        return completed;
    }
}
