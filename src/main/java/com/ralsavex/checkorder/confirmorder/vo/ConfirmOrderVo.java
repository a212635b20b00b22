/*
 * Gathers everything the confirm page reads (address, goods, freight, discount, payment options,
 * price, fee rows and the toggle sections) into one JSON-mapped tree. Getters hand out the live
 * nested objects, so setters such as ConsignInfoVo.setSelect change this instance, while copy
 * gives an independent snapshot.
 */
package com.ralsavex.checkorder.confirmorder.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;
import java.util.Map;

@Keep
public class ConfirmOrderVo {
    private Map<String, String> availableRedParamMap;
    private AddressVo address;
    private ConfirmOrderGoodsVo infoData;
    private FreightInfoVo freightInfo;
    private SaleInfoVo saleInfo;
    private PayInfoConfigVo payInfoConfig;
    private PriceInfoVo priceInfo;
    private AgreementVo agreement;
    private String alert;
    private ConsignInfoVo consignInfo;
    private List<FeeInfoVo> feeInfos;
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

    public Map<String, String> getAvailableRedParamMap() {
        return availableRedParamMap;
    }

    public ConfirmOrderVo copy() {
        // Deep copy made by serializing to JSON and parsing back, so every nested object and list
        // is a new instance; each call costs a full serialization and keeps only what the JSON
        // mapping writes and reads.
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), ConfirmOrderVo.class);
    }

}
