/*
 * Holds the publish page's detail data as filled from JSON by Gson. The child fragments read their
 * fields from it: size, unit suffix, logo URL and price entries for the head, and notice text,
 * instruction URL and the agreement flag for the protocol section. Several flags arrive as strings
 * and become booleans by comparison against "1" or "0". copy writes this object to JSON and parses
 * the text back into a new instance.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishServiceFeeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedMoneyVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class BegBuyPublishDetailVo {

    private String unitName;
    private String unitSuffix;
    private String returnAddressId;
    private String sellerNoticeText;
    private String returnAddrTipText;
    private String sellerInstructionUrl;
    /**
     * Stored as the raw string. isBusinessCertified() returns true only for exactly "1", so null,
     * "0" or any other value reads as false.
     */
    private String isBusinessCertified;
    private String lowestPriceTxt;
    private String lowestPrice;
    private String disCountText;
    private String lowestSellPriceRate;
    private String depositTipText;
    private String currentPrice;
    /**
     * The class has an implicit no-argument constructor, so Gson keeps these starting values
     * (amount 1, agreement true) when the JSON leaves the keys out.
     */
    private int currentAmount = 1;
    /**
     * The JSON key is the field name isAgreedProtocol, not the agreedProtocol that the accessors
     * suggest.
     */
    private boolean isAgreedProtocol = true;
    private AddressVo returnAddress;
    private AddressVo currentSelectAddress;
    private String originServiceFee;
    private String nowServiceFee;
    private String spuName;
    private long spuId;
    private String spuLogoUrl;
    private String size;
    private String purchasePrice;
    private String purchasePriceTxt;
    private RelatedMoneyVo relatedMoneyVo;
    private String sellPrice;
    private String needPay;
    private String highestBuyingDemandPrice;
    private String highestBuyingDemandPriceTxt;
    /**
     * The JSON key productRates fills this field, and getServiceFeeListVo reads it.
     */
    @SerializedName("productRates")
    private List<PublishServiceFeeVo> serviceFeeListVo;
    private List<PublishServiceFeeVo> defaultProductRates;
    private ConsignInfoVo consignInfo;
    private UserAddressSelectVo userAddressSelect;
    private String estimateRevenueMoneyDesc;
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

    public long getSpuId() {
        return spuId;
    }

    public void setSpuId(long spuId) {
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

    public boolean isBusinessCertified() {
        return "1".equals(isBusinessCertified);
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * The setter name drops the "is" prefix. It stores the raw string that isBusinessCertified()
     * compares with "1".
     */
    public void setBusinessCertified(String businessCertified) {
        isBusinessCertified = businessCertified;
    }

    public String getDisCountText() {
        return disCountText;
    }

    public void setDisCountText(String disCountText) {
        this.disCountText = disCountText;
    }

    /**
     * The accessor names differ from the field lowestPriceTxt. Gson still uses lowestPriceTxt as
     * the JSON key.
     */
    public String getLowestPriceDescText() {
        return lowestPriceTxt;
    }

    public void setLowestPriceDescText(String lowestPriceTxt) {
        this.lowestPriceTxt = lowestPriceTxt;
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

    /**
     * This and several later fields have getters but no setters in this class, so only parsing
     * fills them.
     */
    public String getLowestSellPriceRate() {
        return lowestSellPriceRate;
    }

    public List<PublishServiceFeeVo> getServiceFeeListVo() {
        return serviceFeeListVo;
    }

    /**
     * 拷贝整个对象
     */
    public BegBuyPublishDetailVo copy(){
        // After the round trip, only what the JSON utility writes out carries over. The result is
        // a separate instance parsed from that text, including its lists and nested value objects.
        String json = AppUtils.getJsonUtil().toJson(this);
        return AppUtils.getJsonUtil().fromJson(json, BegBuyPublishDetailVo.class);
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getPurchasePriceDescText() {
        return purchasePriceTxt;
    }

    public List<PublishServiceFeeVo> getDefaultProductRates() {
        return defaultProductRates;
    }

    /**
     * 是否需要支付
     */
    public boolean needPay(){
        // Any value other than exactly "0" counts as needing payment, including null when the key
        // is missing from the JSON.
        return ! "0".equals(needPay);
    }

    public UserAddressSelectVo getUserAddressSelect() {
        return userAddressSelect;
    }

    public ConsignInfoVo getConsignInfo() {
        return consignInfo;
    }

    public String getHighestBuyingDemandPriceTxt() {
        return highestBuyingDemandPriceTxt;
    }

    public String getHighestBuyingDemandPrice() {
        return highestBuyingDemandPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public AddressVo getCurrentSelectAddress() {
        return currentSelectAddress;
    }

    public void setCurrentSelectAddress(AddressVo currentSelectAddress) {
        this.currentSelectAddress = currentSelectAddress;
    }

    public String getEstimateRevenueMoneyDesc() {
        return estimateRevenueMoneyDesc;
    }

    /**
     * The head fragment reads this list and shows at most its first three entries.
     */
    public List<RelatedPriceInfoVo> getPriceInfos() {
        return priceInfos;
    }
}
