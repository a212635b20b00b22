/*
 * Button holder in which opId, name and data can be set in code while styleId is read-only, so a
 * button can be built locally but takes its style only from parsed data.
 */
package com.ralsavex.check.bussiness.consign.detail.vo;

import android.support.annotation.Keep;

/**
 * A consignment button: its operation id, label, style and the payload its action needs.
 */
@Keep
public class ConsignButtonVo {
    private String opId;
    private String name;
    private String styleId;
    private ConsignButtonExtraVo data;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyleId() {
        return styleId;
    }

    public ConsignButtonExtraVo getData() {
        return data;
    }

    public void setData(ConsignButtonExtraVo data) {
        this.data = data;
    }
}
