/*
 * Holds the detail shown on a price publish page, together with a few values the client keeps for
 * the same screen. Server values arrive as strings and lists of fee and price entries. The
 * client-side fields are the chosen amount, the protocol agreement flag and the latest money
 * breakdown, and the screen updates them through setters. copy() makes an independent duplicate by
 * serializing this object to JSON and parsing it back, so nested lists and the address become new
 * objects. Subclasses with extra fields must override copy, because the parse target here is fixed
 * to this class.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class PublishDetailVo {
    private String spuName;
    private String spuId;
    private String spuLogoUrl;
    private String size;
    /**
     * Prices, rates and descriptive texts are stored exactly as received; nothing in this class
     * parses, rounds or compares them.
     */
    private String lowestPrice;
    private String purchasePrice;
    private String purchasePriceDescText;
    private String lowestPriceDescText;
    private String disCountText;
    private String depositTipText;
    private String sellerNoticeText;
    private String originServiceFee;
    private String nowServiceFee;
    private String currentPrice;
    private String lowestSellPriceRate;
    private AddressVo returnAddress;
    private String returnAddressId;
    /**
     * Read from the key defaultProductRates. It is kept separate from serviceFeeListVo below,
     * which is read from productRates.
     */
    private List<PublishServiceFeeVo> defaultProductRates;
    private List<RelatedPriceInfoVo> priceInfos;
    /**
     * Gson maps the JSON key productRates onto this field. RelatedMoneyVo maps the same key onto
     * its own list.
     */
    @SerializedName("productRates")
    private List<PublishServiceFeeVo> serviceFeeListVo;
    private String sellerInstructionUrl;
    private String returnAddrTipText;
    private String isBusinessCertified;
    private String unitName;
    private String unitSuffix;

    /**
     * These initializers run when an instance is created through the implicit no-argument
     * constructor. The amount starts at 1 and agreement starts as true until a setter changes
     * them.
     */
    private int currentAmount = 1;
    private boolean isAgreedProtocol = true;
    /**
     * Not read from the publish detail keys shown here; it stays null until setRelatedMoneyVo is
     * called or the key appears in the parsed data.
     */
    private RelatedMoneyVo relatedMoneyVo;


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
     * Only the exact string "1" counts as certified, so "true", " 1", "01" or null all give false.
     */
    public boolean isBusinessCertified() {
        return "1".equals(isBusinessCertified);
    }

    /**
     * Raw string form of the certification flag, for callers that need the value as received.
     */
    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * Stores the raw string; for example, setBusinessCertified("1") makes isBusinessCertified()
     * return true.
     */
    public void setBusinessCertified(String businessCertified) {
        this.isBusinessCertified = businessCertified;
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

    /**
     * Stores any int unchecked, including zero or negative values.
     */
    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    public boolean isAgreedProtocol() {
        return isAgreedProtocol;
    }

    public void setAgreedProtocol(boolean agreedProtocol) {
        this.isAgreedProtocol = agreedProtocol;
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

    public List<PublishServiceFeeVo> getServiceFeeListVo() {
        return serviceFeeListVo;
    }

    /**
     * The round trip through JSON keeps only what the serializer writes and the parser reads. A
     * subclass calling this would get back a plain PublishDetailVo without its own fields.
     */
    public PublishDetailVo copy() {
        return AppUtils.getJsonUtil().fromJson(
                AppUtils.getJsonUtil().toJson(this),
                PublishDetailVo.class
        );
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
