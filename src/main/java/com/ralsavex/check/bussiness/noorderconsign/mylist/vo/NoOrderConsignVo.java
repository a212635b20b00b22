/*
 * Mutable holder for one consignment entry: product fields as strings, a list of ConsignButtonVo
 * actions, an end time and the consignment id. Each field has a plain getter and setter with no
 * checks or conversion, and @Keep keeps the class through code shrinking. It has no logic of its
 * own, so any defaults or validation must come from the code that fills it.
 */
package com.ralsavex.check.bussiness.noorderconsign.mylist.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;

import java.util.List;

@Keep
public class NoOrderConsignVo {
    private String spuTitle;
    private String spuPic;
    private String spuId;
    private String spuNO;
    private String spuSize;
    private String desc;
    private String metric;
    /**
     * Nothing initialises this list, so it stays null until setButtons runs; getButtons returns
     * the stored reference itself.
     */
    private List<ConsignButtonVo> buttons;

    /**
     * Starts at -1 rather than 0, and getEndTime returns -1 until setEndTime is called.
     */
    private long endTime = -1;
    private String consignId;


    public String getSpuTitle() {
        return spuTitle;
    }

    public void setSpuTitle(String spuTitle) {
        this.spuTitle = spuTitle;
    }

    public String getSpuPic() {
        return spuPic;
    }

    public void setSpuPic(String spuPic) {
        this.spuPic = spuPic;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSpuNO() {
        return spuNO;
    }

    public void setSpuNO(String spuNO) {
        this.spuNO = spuNO;
    }

    public String getSpuSize() {
        return spuSize;
    }

    public void setSpuSize(String spuSize) {
        this.spuSize = spuSize;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ConsignButtonVo> getButtons() {
        return buttons;
    }

    public void setButtons(List<ConsignButtonVo> buttons) {
        this.buttons = buttons;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getConsignId() {
        return consignId;
    }

    public void setConsignId(String consignId) {
        this.consignId = consignId;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
