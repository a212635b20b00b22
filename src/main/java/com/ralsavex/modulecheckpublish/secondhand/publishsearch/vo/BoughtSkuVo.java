/*
 * Plain mutable holder of eight string fields describing one item. Each getter and setter reads or
 * assigns its field directly, with no checks or defaults, so any field stays null until it is set.
 * PublishSearchDataVo carries a list of these records.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearch.vo;

import android.support.annotation.Keep;

@Keep
public class BoughtSkuVo {
    private String infoId;
    private String spuId;
    private String infoPic;
    private String infoTitle;
    private String infoSize;
    private String infoNo;
    private String jumpUrl;
    private String metric;


    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getInfoPic() {
        return infoPic;
    }

    public void setInfoPic(String infoPic) {
        this.infoPic = infoPic;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoSize() {
        return infoSize;
    }

    public void setInfoSize(String infoSize) {
        this.infoSize = infoSize;
    }

    public String getInfoNo() {
        return infoNo;
    }

    public void setInfoNo(String infoNo) {
        this.infoNo = infoNo;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
