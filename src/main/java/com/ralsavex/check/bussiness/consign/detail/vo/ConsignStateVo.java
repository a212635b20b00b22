/*
 * Read-only progress step; ConsignDetailStateView matches the type strings to pick a layout and
 * uses completed to choose between two text colours.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

/**
 * One step of the consignment progress. type "1" is a labelled step, "2" a connector.
 */
@Keep
public class ConsignStateVo {
    private String iconUrl;
    private String name;
    private String type;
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
