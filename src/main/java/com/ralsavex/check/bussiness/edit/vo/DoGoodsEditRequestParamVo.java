/*
 * Collects the fields of a goods-edit request as strings through chained setters and serializes
 * the object to JSON with the app's JSON utility. There are no getters, so field values leave the
 * object only through toJson. @Keep stops code shrinking from removing or renaming the class and
 * its members.
 */
package com.ralsavex.check.bussiness.edit.vo;

import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

/**
 * Function:
 * 商品编辑请求参数类
 */
@Keep
public class DoGoodsEditRequestParamVo {
    /**
     * 商品id
     */
    private String infoId;
    /**
     * 商品价格
     */
    private String sellPrice;
    /**
     * 退货地址id
     */
    private String returnAddressId;
    /**
     * 寄卖数量
     */
    private String sellNum;
    /**
     * 原有寄卖数量
     */
    private String originSellNum;
    /**
     * 发货方式
     */
    private String sellType;
    /**
     * 是否提示修改商品保证金
     */
    private String hasShowDepositChangeWinInfo;

    private String from;
    /**
     * 查看的弹窗信息
     */
    private String acceptDialog;

    /**
     * Every setter returns this, so a request can be built in one chain, such as
     * setInfoId(id).setSellPrice(p).toJson(). Fields never set stay null.
     */
    public DoGoodsEditRequestParamVo setInfoId(String infoId) {
        this.infoId = infoId;
        return this;
    }

    public DoGoodsEditRequestParamVo setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
        return this;
    }

    public DoGoodsEditRequestParamVo setReturnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
        return this;
    }

    public DoGoodsEditRequestParamVo setSellNum(String sellNum) {
        this.sellNum = sellNum;
        return this;
    }

    public DoGoodsEditRequestParamVo setOriginSellNum(String originSellNum) {
        this.originSellNum = originSellNum;
        return this;
    }

    public DoGoodsEditRequestParamVo setSellType(String sellType) {
        this.sellType = sellType;
        return this;
    }

    public DoGoodsEditRequestParamVo setHasShowDepositChangeWinInfo(String hasShowDepositChangeWinInfo) {
        this.hasShowDepositChangeWinInfo = hasShowDepositChangeWinInfo;
        return this;
    }

    public DoGoodsEditRequestParamVo setFrom(String from) {
        this.from = from;
        return this;
    }

    /**
     * The parameter is named accept but is stored in acceptDialog.
     */
    public DoGoodsEditRequestParamVo setAcceptDialog(String accept) {
        this.acceptDialog = accept;
        return this;
    }

    /**
     * Serializes the current field values on each call, so setter calls made afterwards change the
     * next output.
     */
    public String toJson() {
        return AppUtils.getJsonUtil().toJson(this);
    }
}
