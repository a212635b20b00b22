/*
 * Extends the publish detail with edit-page values such as sell count, price, deposit, fee and
 * estimated revenue, all kept as strings. The "1"-coded flags are exposed as booleans.
 */
package com.ralsavex.check.bussiness.consign.publish.vo;

import android.support.annotation.Keep;

import com.ralsavex.modulecheckpublish.publish.vo.SellTypeInfoVo;
import com.ralsavex.util.device.AppUtils;

@Keep
public class ConsignEditDetailVo extends ConsignPublishDetailVo{

    private String sellNum;
    private String infoPrice;
    private String depositMoney;
    private String depositMoneyIsChanged;
    private String serviceFeeMoney;
    private String estimateRevenueMoney;
    private String isSupportPreSell;
    private SellTypeInfoVo sellTypeInfo;


    /**
     * Returns the infoPrice field; the getter name differs from the field name.
     */
    public String getSellPrice() {
        return infoPrice;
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
     * 是否支持预售
     */
    public boolean isSupportPreSell() {
        // Only the exact string "1" counts as true; null, "0" or any other value gives false.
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
    public ConsignEditDetailVo copy() {
        // Overrides copy so the JSON round trip parses into this subclass and keeps its extra
        // fields.
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), ConsignEditDetailVo.class);
    }

    public boolean isDepositMoneyChanged() {
        return "1".equals(depositMoneyIsChanged);
    }

}
