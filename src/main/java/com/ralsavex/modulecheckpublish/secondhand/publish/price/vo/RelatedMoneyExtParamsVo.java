/*
 * Extra parameters for a money calculation request, built by the caller through setters and sent
 * as JSON through toJson.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

@Keep
public class RelatedMoneyExtParamsVo {
    private String cateId;
    /**
     * Although the name ends in List, this field is a String, so a reflective serializer writes it
     * as quoted text. For example, "[1,2]" is sent as the string "[1,2]", not as a JSON array. The
     * same applies to goodsAttributesList.
     */
    private String goodsConfigRequestList;
    private String infoId;
    private String goodsAttributesList;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getGoodsConfigRequestList() {
        return goodsConfigRequestList;
    }

    public void setGoodsConfigRequestList(String goodsConfigRequestList) {
        this.goodsConfigRequestList = goodsConfigRequestList;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getGoodsAttributesList() {
        return goodsAttributesList;
    }

    public void setGoodsAttributesList(String goodsAttributesList) {
        this.goodsAttributesList = goodsAttributesList;
    }

    /**
     * Serializes whatever has been set so far through the shared JSON utility; fields never set
     * stay null.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }

}
