/*
 * Aggregates the confirmation page data: the address, the goods, freight, discount, payment
 * options, total price, agreement, bottom alert text, free-return option, the fee rows and the
 * default-address choice. Getters return the stored references directly, so a caller that changes
 * a nested object also changes this one. Use copy() when an editable version is needed that must
 * not affect the original.
 */
package com.ralsavex.check.bussiness.order.confirmorder.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.address.vo.AddressVo;
import com.ralsavex.util.common.AppResources;

import java.util.List;

@Keep
public class ConfirmOrderVo {

    /**
     * 用户地址
     */
    private AddressVo address;
    /**
     * 物品信息
     */
    private ConfirmOrderGoodsVo infoData;

    /**
     * 运费信息
     */
    private FreightInfoVo freightInfo;
    /**
     * 优惠信息
     */
    private SaleInfoVo saleInfo;
    /**
     * 付款信息
     */
    private PayInfoConfigVo payInfoConfig;
    /**
     * 金额明细
     */
    private PriceInfoVo priceInfo;
    /**
     * 协议信息
     */
    private AgreementVo agreement;

    /**
     * 底部显示信息
     */
    private String alert;

    /**
     * 免费寄回
     */
    private ConsignInfoVo consignInfo;

    /**
     * 费用列表
     */
    private List<FeeInfoVo> feeInfos;

    /**
     * 默认地址选择
     */
    private UserAddressSelectVo userAddressSelect;

    public AddressVo getAddress() {
        return address;
    }

    public ConfirmOrderGoodsVo getInfoData() {
        return infoData;
    }

    public FreightInfoVo getFreightInfo() {
        return freightInfo;
    }

    public SaleInfoVo getSaleInfo() {
        return saleInfo;
    }

    public PayInfoConfigVo getPayInfoConfig() {
        return payInfoConfig;
    }

    public PriceInfoVo getPriceInfo() {
        return priceInfo;
    }

    public AgreementVo getAgreement() {
        return agreement;
    }

    public String getAlert() {
        return alert;
    }

    public ConsignInfoVo getConsignInfo() {
        return consignInfo;
    }

    public List<FeeInfoVo> getFeeInfos() {
        return feeInfos;
    }

    public UserAddressSelectVo getUserAddressSelect() {
        return userAddressSelect;
    }

    /**
     * 通过序列化再反序列化得到一份深拷贝
     */
    public ConfirmOrderVo copy() {
        // Each call serializes the whole tree and then parses it again, including the address and
        // the fee list, so its cost grows with the size of that data.
        return AppResources.getJsonUtil().fromJson(AppResources.getJsonUtil().toJson(this), ConfirmOrderVo.class);
    }
}
