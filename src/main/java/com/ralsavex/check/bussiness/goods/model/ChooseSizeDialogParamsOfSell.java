/*
 * Sell-side implementation of IChooseSizeDialogParams with the same field-to-getter mapping as the
 * buy variant. getSizeList returns the SellSizeWithPrice list, getSelectSizeStr returns
 * certainText, and mSelectedSize holds the current choice. It adds invite-business text and URL,
 * an isBusinessCertified string and a flag that decides whether a second-hand tab is reported as
 * shown.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.dialog.vo.SellSizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.IChooseSizeDialogParams;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

import java.util.List;

@Keep
public class ChooseSizeDialogParamsOfSell extends IChooseSizeDialogParams{

    @Override
    public String getUnitName() {
        return unitName;
    }

    @Override
    public List getSizeList() {
        // Returns the raw List behind the same field as getSpuSizeListWithPriceList, so it is null
        // until that setter has run.
        return spuSizeListWithPriceList;
    }

    @Override
    public String getSelectSizeStr() {
        // The selected-size text comes from certainText, so setCertainText and getSelectSizeStr
        // work on the same value.
        return certainText;
    }

    @Override
    public String getSpuId() {
        return spuId;
    }

    private String from;
    private String metric;

    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public String getMetric() {
        return metric;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    @Override
    public void setSelectedSize(ISizePrice sizePrice) {
        // Stores the given reference without checking it against the size list; passing null
        // clears the selection.
        mSelectedSize = sizePrice;
    }

    @Override
    public ISizePrice getSelectedSize() {
        return mSelectedSize;
    }

    @Override
    public String getSpuLogoUrl() {
        return spuLogoUrl;
    }

    private ISizePrice mSelectedSize;
    private String spuName;

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    private String unitName;
    private String certainText;
    private String spuLogoUrl;
    private String inviteBusinessJoinText;
    /**
     * Kept as a String, not a boolean; this class neither parses nor interprets its value.
     */
    private String isBusinessCertified;
    private String spuId;

    /**
     * Starts at 1, so isShowSecondHandTab reports true by default. This class has no setter, so
     * only a direct write to the field changes it.
     */
    private int enableSecondhandTab = 1;

    public String getCertainText() {
        return certainText;
    }

    public void setCertainText(String certainText) {
        this.certainText = certainText;
    }


    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }

    public String getInviteBusinessJoinText() {
        return inviteBusinessJoinText;
    }

    public void setInviteBusinessJoinText(String inviteBusinessJoinText) {
        this.inviteBusinessJoinText = inviteBusinessJoinText;
    }

    public String getIsBusinessCertified() {
        return isBusinessCertified;
    }

    public void setIsBusinessCertified(String isBusinessCertified) {
        this.isBusinessCertified = isBusinessCertified;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getInviteBusinessJoinUrl() {
        return inviteBusinessJoinUrl;
    }

    public void setInviteBusinessJoinUrl(String inviteBusinessJoinUrl) {
        this.inviteBusinessJoinUrl = inviteBusinessJoinUrl;
    }

    private String inviteBusinessJoinUrl;

    public String getUnitSuffix() {
        return unitSuffix;
    }

    public void setUnitSuffix(String unitSuffix) {
        this.unitSuffix = unitSuffix;
    }

    private String unitSuffix;

    public List<SellSizeWithPrice> getSpuSizeListWithPriceList() {
        return spuSizeListWithPriceList;
    }

    public void setSpuSizeListWithPriceList(List<SellSizeWithPrice> spuSizeListWithPriceList) {
        this.spuSizeListWithPriceList = spuSizeListWithPriceList;
    }

    private List<SellSizeWithPrice> spuSizeListWithPriceList;

    public boolean isShowSecondHandTab() {
        // True only for exactly 1; values such as 0, 2 or -1 all give false.
        return enableSecondhandTab == 1;
    }
}
