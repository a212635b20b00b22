/*
 * Adds edit-only data to the publish detail: pre-sale flag, deposit, service fee, expected
 * revenue, sell count and sell-type info. String flags become booleans that are true only for "1".
 */
package com.ralsavex.check.bussiness.begbuy.edit.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.begbuy.publish.vo.BegBuyPublishDetailVo;
import com.ralsavex.check.bussiness.edit.vo.SellTypeInfoVo;
import com.ralsavex.util.api.Utils;

/**
 * 求购信息详情的vo.
 */
@Keep
public class BegBuyEditDetailVo extends BegBuyPublishDetailVo {
    /**
     * Read through isSupportPreSell; a null value reads as false.
     */
    private String isSupportPreSell; //是否是预售：1：预售
    private String depositMoney; //保证金金额
    /**
     * Read through isDepositMoneyChanged.
     */
    private String depositMoneyIsChanged; //保证金金额是否发生更改过：1:是
    private String serviceFeeMoney;//服务费金额
    private String estimateRevenueMoney;//预计收益金额
    private String sellNum; //售卖数量
    private SellTypeInfoVo sellTypeInfo; // 宝贝类型信息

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
    public BegBuyEditDetailVo copy() {
        // Deep copy made by a Gson round trip, so nested objects such as sellTypeInfo are new
        // instances and editing the copy leaves this one unchanged. Fields Gson skips, such as
        // transient ones, are not copied.
        return Utils.gson().fromJson(Utils.gson().toJson(this), BegBuyEditDetailVo.class);
    }

    public boolean isDepositMoneyChanged() {
        return "1".equals(depositMoneyIsChanged);
    }
}
