/*
 * Holds the data of one consign-list row. ConsignChildItem reads its id, title, picture, size,
 * price, description and buttons to draw and track the row.
 */
package com.ralsavex.check.bussiness.consign.mylist.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;

import java.util.List;

/**
 * One consigned goods in a consign list (my consign tabs, ship-from-stock list).
 */
@Keep
public class ConsignSimple {
    private String infoId;
    private String infoTitle;
    private String infoPic;
    private String sizeText;
    private String infoPrice;
    private String itemDesc;
    private String metric;
    private List<ConsignButtonVo> buttons;

    public String getInfoId() {
        return infoId;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getInfoPrice() {
        return infoPrice;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getMetric() {
        return metric;
    }

    public List<ConsignButtonVo> getButtons() {
        return buttons;
    }

    /**
     * This is the only setter, so buttons is the one field this class lets callers replace after
     * the object exists.
     */
    public void setButtons(List<ConsignButtonVo> buttons) {
        this.buttons = buttons;
    }
}
