/*
 * Holds the data for publishing one product size for sale: product, size, return address, price
 * hints, fee lists, deposit text and the money figures tied to the current price. Most fields have
 * getter and setter pairs so callers can edit them. A few, such as the fee-rate lists, price infos
 * and purchase price, have getters only and are filled only by reflection. copy() makes an
 * independent instance by writing this object to JSON and reading it back.
 */
package com.ralsavex.check.bussiness.publish.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class PublishDetailVo {
    /**
     * 必要的出售信息
     * 单位名
     */
    private String unitName;
    private String unitSuffix;
    private AddressVo returnAddress;
    private String spuName;
    private String spuId;
    private String spuLogoUrl;
    private String size;
    private String lowestPrice;
    private String lowestPriceDescText;

    private String originServiceFee;
    private String nowServiceFee;

    /**
     * 服务费
     */
    @SerializedName("productRates")
    private List<PublishServiceFeeVo> serviceFeeListVo;
    /**
     * 默认商品服务费
     */
    private List<PublishServiceFeeVo> defaultProductRates;
    /**
     * Both the full returnAddress object and this returnAddressId are stored, and their setters
     * are independent, so a caller that changes one must update the other.
     */
    private String returnAddressId;

    private String sellerNoticeText;

    private String returnAddrTipText;

    private String sellerInstructionUrl;

    /**
     * Kept as the raw string; isBusinessCertified() turns it into a boolean.
     */
    private String isBusinessCertified;

    private String disCountText;

    private String depositTipText;
    /**
     * Starts at 1 on a new instance; the setter accepts any int, including zero or negative
     * values, without a check.
     */
    private int currentAmount = 1;
    /**
     * currentPrice is a String that is never parsed here, so an empty or non-numeric value passes
     * through unchanged.
     */
    private String currentPrice;
    /**
     * Starts as true on a new instance, so agreement to the protocol is assumed until
     * setAgreedProtocol(false) is called.
     */
    private boolean isAgreedProtocol = true;
    /**
     * Money figures tied to the current price. It stays null until it is set or filled by
     * reflection, so callers must check it before use.
     */
    private RelatedMoneyVo relatedMoneyVo;

    /**
     * lowestSellPriceRate, purchasePrice, purchasePriceDescText and priceInfos have getters only,
     * so they can be filled only by reflection.
     */
    private String lowestSellPriceRate;

    private String purchasePrice;
    private String purchasePriceDescText;
    private List<RelatedPriceInfoVo> priceInfos;


    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitSuffix() {
        return unitSuffix;
    }

    public void setUnitSuffix(String unitSuffix) {
        this.unitSuffix = unitSuffix;
    }

    public AddressVo getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(AddressVo returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getSpuId() {
        return spuId;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getSpuLogoUrl() {
        return spuLogoUrl;
    }

    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getOriginServiceFee() {
        return originServiceFee;
    }

    public void setOriginServiceFee(String originServiceFee) {
        this.originServiceFee = originServiceFee;
    }

    public String getNowServiceFee() {
        return nowServiceFee;
    }

    public void setNowServiceFee(String nowServiceFee) {
        this.nowServiceFee = nowServiceFee;
    }


    public String getReturnAddressId() {
        return returnAddressId;
    }

    public void setReturnAddressId(String returnAddressId) {
        this.returnAddressId = returnAddressId;
    }

    public String getSellerNoticeText() {
        return sellerNoticeText;
    }

    public void setSellerNoticeText(String sellerNoticeText) {
        this.sellerNoticeText = sellerNoticeText;
    }

    public String getReturnAddrTipText() {
        return returnAddrTipText;
    }

    public void setReturnAddrTipText(String returnAddrTipText) {
        this.returnAddrTipText = returnAddrTipText;
    }

    public String getSellerInstructionUrl() {
        return sellerInstructionUrl;
    }

    public void setSellerInstructionUrl(String sellerInstructionUrl) {
        this.sellerInstructionUrl = sellerInstructionUrl;
    }

    /**
     * True only for the exact string "1"; null, "0", "true" and " 1" all give false.
     */
    public boolean isBusinessCertified() {
        return "1".equals(isBusinessCertified);
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * Takes the raw string form, not a boolean; pass "1" for isBusinessCertified() to return true.
     */
    public void setBusinessCertified(String androidSupportStrVlue) {
        isBusinessCertified = androidSupportStrVlue;
    }

    public String getDisCountText() {
        return disCountText;
    }

    public void setDisCountText(String disCountText) {
        this.disCountText = disCountText;
    }

    public String getLowestPriceDescText() {
        return lowestPriceDescText;
    }

    public void setLowestPriceDescText(String lowestPriceDescText) {
        this.lowestPriceDescText = lowestPriceDescText;
    }

    public String getDepositTipText() {
        return depositTipText;
    }

    public void setDepositTipText(String depositTipText) {
        this.depositTipText = depositTipText;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }


    public boolean isAgreedProtocol() {
        return isAgreedProtocol;
    }

    public void setAgreedProtocol(boolean agreedProtocol) {
        isAgreedProtocol = agreedProtocol;
    }

    public RelatedMoneyVo getRelatedMoneyVo() {
        return relatedMoneyVo;
    }

    public void setRelatedMoneyVo(RelatedMoneyVo relatedMoneyVo) {
        this.relatedMoneyVo = relatedMoneyVo;
    }


    public String getLowestSellPriceRate() {
        return lowestSellPriceRate;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it alter this object. The list
     * may be null.
     */
    public List<PublishServiceFeeVo> getServiceFeeListVo() {
        return serviceFeeListVo;
    }

    /**
     * Deep copy by a JSON round trip: toJson(this), then fromJson into a new PublishDetailVo.
     * Nested objects and lists such as returnAddress, relatedMoneyVo and the fee lists therefore
     * become new instances instead of being shared. Each call serializes the whole object, and a
     * field survives only if the JSON utility both writes and reads it.
     */
    public PublishDetailVo copy() {
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), PublishDetailVo.class);
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getPurchasePriceDescText() {
        return purchasePriceDescText;
    }

    public List<PublishServiceFeeVo> getDefaultProductRates() {
        return defaultProductRates;
    }

    public List<RelatedPriceInfoVo> getPriceInfos() {
        return priceInfos;
    }
}
