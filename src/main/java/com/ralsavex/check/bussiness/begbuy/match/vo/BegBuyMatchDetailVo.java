/*
 * Holds the detail of a matched buy request as Gson reads it from JSON: the product, price and fee
 * texts, address choices and service fee lists, plus two values kept on the device, quantity and
 * protocol agreement. Money values are stored as strings and returned unchanged. Only
 * isBusinessCertified and needPay turn string flags into booleans, and they treat a missing value
 * in opposite ways. copy builds a separate instance through a JSON round trip, so later edits to
 * the copy stay off this one. Gson maps by field name, so the field names here, not the accessor
 * names, are the JSON keys.
 */
package com.ralsavex.check.bussiness.begbuy.match.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.publish.vo.PublishServiceFeeVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedPriceInfoVo;
import com.ralsavex.checkorder.base.vo.AddressVo;
import com.ralsavex.checkorder.confirmorder.vo.ConsignInfoVo;
import com.ralsavex.checkorder.confirmorder.vo.UserAddressSelectVo;
import com.ralsavex.util.common.GsonHolder;

import java.util.List;

@Keep
public class BegBuyMatchDetailVo {
    private long spuId;
    private String spuName;
    private String spuLogoUrl;
    /**
     * Prices and fees arrive as text and leave as text; nothing in this class parses or checks
     * them, so an empty or non-numeric value reaches callers as it came.
     */
    private String lowestPrice;
    private String originServiceFee;
    private String nowServiceFee;
    private String returnAddressId;
    private String sellerNoticeText;
    private String returnAddrTipText;
    private String sellerInstructionUrl;
    private String isBusinessCertified;
    private String disCountText;
    private String depositTipText;
    private String size;
    private String unitName;
    private String unitSuffix;
    private String currentPrice;
    private String estimateRevenueMoneyDesc;
    /**
     * needPay, sellPrice, lowestSellPriceRate and purchasePrice have no setters, so their values
     * come only from the parsed JSON or from copy().
     */
    private String needPay;
    private String sellPrice;

    private String lowestSellPriceRate;
    private String purchasePrice;
    private String estimateRevenueMoney;
    //供货价文案
    private String purchasePriceTxt;
    //最高求购价
    private String highestBuyingDemandPrice;
    //最高求购价文案
    private String highestBuyingDemandPriceTxt;
    //最低上架价格说明文案
    private String lowestPriceTxt;
    //保证金
    private String depositMoney;
    //默认服务费
    private List<PublishServiceFeeVo> defaultProductRates;
    /**
     * consignInfo, userAddressSelect and priceInfos have getters only, so they hold what the JSON
     * carried and stay null when their key is absent.
     */
    private ConsignInfoVo consignInfo;
    //用户地址选择
    private UserAddressSelectVo userAddressSelect;
    //退货地址
    private AddressVo returnAddress;
    private List<RelatedPriceInfoVo> priceInfos;
    /**
     * When the JSON omits these keys, the defaults of one item and agreed survive, because Gson
     * creates the object through the implicit no-argument constructor before filling in fields.
     */
    private int currentAmount = 1;
    private boolean isAgreedProtocol = true;
    /**
     * Unlike defaultProductRates, which only has a getter, this list can be replaced through
     * setProductRates while the default list keeps what was received.
     */
    private List<PublishServiceFeeVo> productRates;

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

    /**
     * Only the exact text "1" counts as certified, so null, "0" or "true" all give false.
     */
    public boolean isBusinessCertified() {
        return "1".equals(isBusinessCertified);
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * Takes the raw text flag rather than a boolean; isBusinessCertified() reports true only after
     * "1" is stored.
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
     * Reads and writes the lowestPriceTxt field, so the JSON key stays lowestPriceTxt despite the
     * DescText accessor names.
     */
    public String getLowestPriceDescText() {
        return lowestPriceTxt;
    }

    public void setLowestPriceDescText(String lowestPriceDescText) {
        this.lowestPriceTxt = lowestPriceDescText;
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
     * No range check is made, so zero or negative amounts are stored as given.
     */
    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    public boolean isAgreedProtocol() {
        return isAgreedProtocol;
    }

    public void setAgreedProtocol(boolean agreedProtocol) {
        isAgreedProtocol = agreedProtocol;
    }

    public String getLowestSellPriceRate() {
        return lowestSellPriceRate;
    }

    /**
     * Writes this object to JSON with the shared Gson instance and parses that text into a new
     * instance, so the copy's lists and nested objects are built fresh from the JSON instead of
     * being shared. Each call serializes and parses the whole object, nested lists included.
     */
    public BegBuyMatchDetailVo copy() {
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this), BegBuyMatchDetailVo.class);
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    /**
     * Returns purchasePriceTxt; the JSON key differs from the accessor name, as it does for
     * lowestPriceTxt.
     */
    public String getPurchasePriceDescText() {
        return purchasePriceTxt;
    }

    public List<PublishServiceFeeVo> getDefaultProductRates() {
        return defaultProductRates;
    }

    /**
     * True unless the text is exactly "0". A null or absent value therefore means payment is
     * needed, while an absent certification flag means false.
     */
    public boolean needPay() {
        return !"0".equals(needPay);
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

    public List<PublishServiceFeeVo> getProductRates() {
        return productRates;
    }

    public void setProductRates(List<PublishServiceFeeVo> productRates) {
        this.productRates = productRates;
    }

    public String getEstimateRevenueMoneyDesc() {
        return estimateRevenueMoneyDesc;
    }

    public void setEstimateRevenueMoneyDesc(String estimateRevenueMoneyDesc) {
        this.estimateRevenueMoneyDesc = estimateRevenueMoneyDesc;
    }

    public String getEstimateRevenueMoney() {
        return estimateRevenueMoney;
    }

    public void setEstimateRevenueMoney(String estimateRevenueMoney) {
        this.estimateRevenueMoney = estimateRevenueMoney;
    }

    public String getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(String depositMoney) {
        this.depositMoney = depositMoney;
    }

    public List<RelatedPriceInfoVo> getPriceInfos() {
        return priceInfos;
    }
}
