/*
 * Holds the seller-side edit data for a buying-demand publish entry, extending the publish detail
 * with sell count, sell type, deposit, service fee and estimated revenue. The server sends its
 * yes/no flags as strings, and the two boolean accessors treat only "1" as true, so null, "0" or
 * any other value reads as false. copy() serializes this object to JSON and parses it back, so
 * every field that serializes comes back as a separate copy.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit.vo;

import android.support.annotation.Keep;

import com.ralsavex.modulecheckpublish.begbuy.publish.vo.BegBuyPublishDetailVo;
import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
import com.ralsavex.util.device.AppUtils;

@Keep
public class BegBuyEditDetailVo extends BegBuyPublishDetailVo {

    private String sellNum;

    private String sellType;

    private String isSupportPreSell;

    private String depositMoneyIsChanged;

    private SellTypeInfoVo sellTypeInfo;

    private String depositMoney;

    private String serviceFeeMoney;


    private String estimateRevenueMoney;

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
        // The JSON round trip keeps the runtime type BegBuyEditDetailVo. Fields the JSON utility
        // skips are not carried over.
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), BegBuyEditDetailVo.class);
    }

    public boolean isDepositMoneyChanged() {
        return "1".equals(depositMoneyIsChanged);
    }

    public String getSellType() {
        return sellType;
    }
}
