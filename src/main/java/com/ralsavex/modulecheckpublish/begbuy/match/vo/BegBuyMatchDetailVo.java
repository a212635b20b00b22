/*
 * Holds the detail that drives the match page: product identity, size and unit, price and fee
 * texts, deposit, return address, the agreement flag and the list of related prices. Most fields
 * are plain strings read and written through getters and setters. A few string flags are turned
 * into booleans by their accessors. copy builds a separate instance through a JSON round trip.
 * currentAmount and isAgreedProtocol start at 1 and true on a newly constructed instance.
 */
package com.ralsavex.modulecheckpublish.begbuy.match.vo;

import android.support.annotation.Keep;

import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.ConsignInfoVo;
import com.ralsavex.modulecheckpublish.begbuy.publish.vo.UserAddressSelectVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.PublishServiceFeeVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class BegBuyMatchDetailVo {
    /**
     * 单位
     */
    private String unitName;
    /**
     * 单位
     */
    private String unitSuffix;
    /**
     * spu id
     */
    private long spuId;
    /**
     * logo
     */
    private String spuLogoUrl;
    /**
     * 名称
     */
    private String spuName;
    /**
     * 尺码
     */
    private String size;
    /**
     * 最低价格
     */
    private String lowestPrice;
    /**
     * Read and written through getLowestPriceDescText and setLowestPriceDescText rather than
     * accessors named after the field.
     */
    private String lowestPriceTxt;
    /**
     * Exposed through getLowestSellPriceRate only; this class has no setter for it.
     */
    private String lowestSellPriceRate;
    /**
     * 售价
     */
    private String sellPrice;
    /**
     * 卖家默认服务费
     */
    private String originServiceFee;
    /**
     * 当前服务费
     */
    private String nowServiceFee;
    /**
     * 预估收入
     */
    private String estimateRevenueMoney;
    private String estimateRevenueMoneyDesc;
    /**
     * 保证金
     */
    private String depositMoney;
    private String depositTipText;

    /**
     * 当前价格
     */
    private String currentPrice;
    /*
     * 当前数量
     */
    private int currentAmount = 1;
    /**
     * 是否同意协议
     */
    private boolean isAgreedProtocol = true;
    /**
     * 地址
     */
    private AddressVo returnAddress;
    /**
     * 地址id
     */
    private String returnAddressId;
    /**
     * 用户地址选择
     */
    private UserAddressSelectVo userAddressSelect;
    /**
     * 寄售信息
     */
    private ConsignInfoVo consignInfo;

    /**
     * 高价求购文案
     */
    private String highestBuyingDemandPriceTxt;
    /**
     * 高价求购金额
     */
    private String highestBuyingDemandPrice;

    /**
     * 采购价
     */
    private String purchasePrice;
    /**
     * Read through getPurchasePriceDescText, and like purchasePrice it has no setter here.
     */
    private String purchasePriceTxt;
    /**
     * 服务率
     */
    private List<PublishServiceFeeVo> productRates;
    /**
     * 服务默认率
     */
    private List<PublishServiceFeeVo> defaultProductRates;
    /**
     * 是否支付
     */
    private String needPay;
    /**
     * 卖家须知
     */
    private String sellerNoticeText;
    /**
     * 卖家填写仓储地址提示文案
     */
    private String returnAddrTipText;
    /**
     * 商家认证
     */
    private String isBusinessCertified;
    /**
     * 折扣文本
     */
    private String disCountText;
    /**
     * 卖家须知跳转链接
     */
    private String sellerInstructionUrl;

    /**
     * 价格列表
     */
    private List<RelatedPriceInfoVo> priceInfos;

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * The head section appends this after the size text, separated by one space.
     */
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

    /**
     * The head section passes this with a 130dp pixel width to ImageUrlUtils to build the logo
     * URL.
     */
    public String getSpuLogoUrl() {
        return spuLogoUrl;
    }

    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }

    /**
     * Shown enlarged at 20dp in the head section's size line.
     */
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

    /**
     * Shown as the notice text in the protocol section.
     */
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

    /**
     * Opened by the protocol section when its agreement text is tapped.
     */
    public String getSellerInstructionUrl() {
        return sellerInstructionUrl;
    }

    public void setSellerInstructionUrl(String sellerInstructionUrl) {
        this.sellerInstructionUrl = sellerInstructionUrl;
    }

    /**
     * Accepts only the string "1"; null, "0" or any other text gives false.
     */
    public boolean isBusinessCertified() {
        return "1".equals(isBusinessCertified);
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * Stores the raw string, so callers pass "1" for certified, and isBusinessCertified compares
     * against that text.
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

    /**
     * Starts at 1 for a newly constructed instance, and the setter takes any int without range
     * checks.
     */
    public int getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    /**
     * True on a newly constructed instance. The protocol section reads it on each bind to reset
     * its checkbox.
     */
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
     * Serializes this object to JSON text and parses it back into a new BegBuyMatchDetailVo.
     * Nested addresses and lists in the result are rebuilt from that text rather than shared, and
     * only the state the JSON utility writes out is carried over.
     */
    public BegBuyMatchDetailVo copy() {
        String json = AppUtils.getJsonUtil().toJson(this);
        return AppUtils.getJsonUtil().fromJson(json, BegBuyMatchDetailVo.class);
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getPurchasePriceDescText() {
        return purchasePriceTxt;
    }

    /**
     * Kept alongside productRates, but unlike productRates it has no setter, so only the rates
     * list can be replaced.
     */
    public List<PublishServiceFeeVo> getDefaultProductRates() {
        return defaultProductRates;
    }

    /**
     * An inverse check on the raw string: only "0" means no payment, so null, "1" or any other
     * value returns true.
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

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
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

    /**
     * Returns the stored list as is, which may be null when no prices were filled in. The head
     * section decides how many price slots to show from its size.
     */
    public List<RelatedPriceInfoVo> getPriceInfos() {
        return priceInfos;
    }
}
