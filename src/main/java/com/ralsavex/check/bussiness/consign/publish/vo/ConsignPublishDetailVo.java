/*
 * Holds the detail data for publishing a consigned item: product identity and logo, return
 * address, size and unit, price and fee values, related prices, the seller notice and the
 * agreement state. Most values are strings, and the certified flag is a string that
 * isBusinessCertified reads as true only when it equals "1". The price cell reads the logo, size,
 * unit suffix and priceInfos, and the contract cell reads the notice, the instruction URL and the
 * agreement flag. copy returns a separate instance through a JSON round trip.
 */
package com.ralsavex.check.bussiness.consign.publish.vo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.publish.vo.PublishServiceFeeVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedMoneyVo;
import com.ralsavex.check.bussiness.publish.vo.RelatedPriceInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

@Keep
public class ConsignPublishDetailVo {

    /**
     * 商品id
     */
    private long spuId;
    /**
     * spu名称
     */
    private String spuName;
    /**
     * 图标
     */
    private String spuLogoUrl;
    /**
     * 退货地址
     */
    private AddressVo returnAddress;
    /**
     * 退货地址id
     */
    private String returnAddressId;
    /**
     * 退货地址提示
     */
    private String returnAddrTipText;
    /**
     * 尺码
     */
    private String size;
    /**
     * 最低价
     */
    private String lowestPrice;
    /**
     * 累计优惠
     */
    private String disCountText;
    /**
     * 最低价说明
     */
    private String lowestPriceTxt;

    /**
     * spu最低售价抽成比例
     */
    private String lowestSellPriceRate;
    /**
     * 原始服务费抽成比例
     */
    private String originServiceFee;
    /**
     * 最新服务费抽成比例
     */
    private String nowServiceFee;
    /**
     * 报价说明
     */
    private String depositTipText;
    /**
     * 当前价格
     */
    private String currentPrice;

    /**
     * 当前数量
     */
    private int currentAmount = 1;

    /**
     * 预计收入
     */
    private RelatedMoneyVo relatedMoneyVo;
    /**
     * 服务费列表
     */

    @SerializedName("productRates")
    private List<PublishServiceFeeVo> serviceFeeListVo;

    /**
     * 规格售价范围
     */
    private List<RelatedPriceInfoVo> priceInfos;

    /**
     * 发货说明提示
     */
    private String sellerNoticeText;
    /**
     * 发货说明页面
     */
    private String sellerInstructionUrl;

    /**
     * 商家是否认证了，"1"是
     */
    private String isBusinessCertified;

    /**
     * 默认的服务费列表
     */
    private List<PublishServiceFeeVo> defaultProductRates;

    /**
     * 是否同意协议
     */
    private boolean isAgreedProtocol = true;

    /**
     * Has a getter but no setter in this class, as does purchasePriceTxt below.
     */
    private String purchasePrice;

    /**
     * Read through getPurchasePriceDescText, whose name differs from the field name.
     */
    private String purchasePriceTxt;

    /**
     * 单位名称
     */
    private String unitName;

    /**
     * 单位后缀
     */
    private String unitSuffix;

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * ConsignPriceFragment appends this after the size and a space, at the view's normal text
     * size.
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
     * The price cell sends this, with the 130dp pixel width, to ImageUrlUtils.
     */
    public String getSpuLogoUrl() {
        return spuLogoUrl;
    }

    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }

    /**
     * Must be non-null when the price cell binds, because the price cell wraps it in a
     * SpannableString and enlarges it to 20dp.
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
     * SellerContractFragment routes to this URL when its instruction text is tapped.
     */
    public String getSellerInstructionUrl() {
        return sellerInstructionUrl;
    }

    public void setSellerInstructionUrl(String sellerInstructionUrl) {
        this.sellerInstructionUrl = sellerInstructionUrl;
    }

    /**
     * 是否认证
     */
    public boolean isBusinessCertified() {
        // True only for the exact string "1"; getIsBusinessCertified returns the raw value.
        return "1".equals(isBusinessCertified);
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    /**
     * Takes the raw string form, so pass "1" for isBusinessCertified to report true.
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
     * Reads lowestPriceTxt; the accessor names differ from the field name.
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

    /**
     * Starts at 1 on a newly constructed object.
     */
    public int getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    /**
     * Starts true on a newly constructed object; SellerContractFragment copies it into its
     * checkbox on bind.
     */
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
     * Has no setter in this class, unlike most fields.
     */
    public String getLowestSellPriceRate() {
        return lowestSellPriceRate;
    }

    /**
     * Holds the list named productRates in JSON, through the SerializedName mapping on its field.
     * defaultProductRates is a separate list, and nothing in this class links the two.
     */
    public List<PublishServiceFeeVo> getServiceFeeListVo() {
        return serviceFeeListVo;
    }

    /**
     * Serializes this object to JSON and parses it back as ConsignPublishDetailVo, so the copy
     * shares no objects with the original. A subclass must override this method, as
     * ConsignEditDetailVo does, or its copy loses the subclass type and the subclass fields.
     */
    public ConsignPublishDetailVo copy() {
        return AppUtils.getJsonUtil().fromJson(AppUtils.getJsonUtil().toJson(this), ConsignPublishDetailVo.class);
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
     * ConsignPriceFragment shows at most the first three entries, one per row, and hides all rows
     * when there are none.
     */
    public List<RelatedPriceInfoVo> getPriceInfos() {
        return priceInfos;
    }


}
