/*
 * Extends the publish detail with values specific to editing: prices, deposit, fees, estimated
 * revenue and quantity, all held as strings. It also holds two flags encoded as strings and the
 * current sell type. Only the sell type and quantity have setters, so these are the values the
 * edit flow can change on the object. copy makes an independent object through a JSON round trip.
 */
package com.ralsavex.check.bussiness.edit.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.publish.vo.PublishDetailVo;
import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
import com.ralsavex.util.device.AppUtils;

/**
 * Function:商品编辑详情
 */
@Keep
public class EditDetailVo extends PublishDetailVo {
    /**
     * 售价
     */
    private String sellPrice;
    /**
     * 保证金
     */
    private String depositMoney;
    /**
     * 服务费
     */
    private String serviceFeeMoney;
    /**
     * 预计收益
     */
    private String estimateRevenueMoney;
    /**
     * 寄卖数量
     */
    private String sellNum;
    /**
     * 发货方式对象
     */
    private SellTypeInfoVo sellTypeInfo;
    /**
     * 是否支持预售
     */
    private String isSupportPreSell;
    /**
     * 保证金是否发生变化
     */
    private String depositMoneyIsChanged;


    public String getSellPrice() {
        return sellPrice;
    }

    public String getDepositMoney() {
        return depositMoney;
    }

    public String getServiceFeeMoney() {
        return serviceFeeMoney;
    }

    public String getEstimateRevenueMoney() {
        return estimateRevenueMoney;
    }

    public String getSellNum() {
        return sellNum;
    }

    /**
     * Only the exact string "1" counts as true. Null, "0" or any other value gives false.
     */
    public boolean isSupportPreSell() {
        return "1".equals(isSupportPreSell);
    }

    public SellTypeInfoVo getSellTypeInfo() {
        return sellTypeInfo;
    }

    public void setSellTypeInfo(SellTypeInfoVo sellTypeInfo) {
        this.sellTypeInfo = sellTypeInfo;
    }

    public void setSellNum(String sellNum) {
        this.sellNum = sellNum;
    }

    @Override
    public EditDetailVo copy() {
        // Copies through a JSON round trip, which gives a separate object graph. Changes such as
        // setSellNum or setSellTypeInfo on the copy do not touch the original.
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), EditDetailVo.class);
    }

    /**
     * Uses the same "1" rule as isSupportPreSell.
     */
    public boolean isDepositMoneyChanged() {
        return "1".equals(depositMoneyIsChanged);
    }
}
