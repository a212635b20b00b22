/*
 * Top-level response of the selling-detail screen, grouping the address, goods details, deposit,
 * service fee, status text and deduction card; each part has a getter and none has a setter.
 */
package com.ralsavex.modulecheckpublish.sellingdetail.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.modulecheckpublish.myselling.model.SellingGoodsVo;

/**
 * 从服务器返回的数据
 */
@Keep
public class SellingDetailVo {
    /**
     * 快递地址
     **/
    private AddressVo address;
    /**
     * 具体数据
     **/
    private SellingGoodsVo infoDetail;
    /**
     * 保证金
     **/
    private Deposit deposit;
    /**
     * 预计服务费
     **/
    private ServiceFee serviceFee;
    /**
     * 订单描述
     **/
    private StatusDesc statusDesc;
    /**
     * 抵扣金额
     **/
    private ExchangeCash exchangeCash;

    public AddressVo getAddress() {
        return address;
    }

    public SellingGoodsVo getInfoDetail() {
        return infoDetail;
    }

    /**
     * May be null; Deposit.isInvalid takes this value directly and covers both the null case and
     * the all-empty case.
     */
    public Deposit getDeposit() {
        return deposit;
    }

    public ServiceFee getServiceFee() {
        return serviceFee;
    }

    public StatusDesc getStatusDesc() {
        return statusDesc;
    }

    public ExchangeCash getExchangeCash() {
        return exchangeCash;
    }

}
