/*
 * Buy-side implementation of IChooseSizeDialogParams that keeps its values in plain fields and
 * maps the abstract getters onto them. getSizeList returns the SizeWithPrice list,
 * getSelectSizeStr returns certainText, and the selected size lives in mSelectedSize. Beyond that
 * contract it also carries showFrom, spuName, unitSuffix and two buying-demand strings.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.check.bussiness.goods.interfaces.IChooseSizeDialogParams;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

import java.util.List;

@Keep
public class ChooseSizeDialogParamsOfBuyV2 extends IChooseSizeDialogParams {

    /**
     * Reads -1 until setShowFrom is called.
     */
    private int showFrom = -1;

    public int getShowFrom() {
        return showFrom;
    }

    public void setShowFrom(int showFrom) {
        this.showFrom = showFrom;
    }

    @Override
    public String getUnitName() {
        return unitName;
    }

    @Override
    public List getSizeList() {
        // Returns the raw List behind the same field as getSpuSizeListWithPriceList, so it is null
        // until setSpuSizeListWithPriceList has run.
        return spuSizeListWithPriceList;
    }

    @Override
    public String getSelectSizeStr() {
        // The selected-size text is certainText, so setCertainText also changes what
        // getSelectSizeStr returns.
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
        // Keeps the reference exactly as given, with no check that it belongs to getSizeList;
        // passing null clears the selection.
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
    private String spuId;

    public String getCertainText() {
        return certainText;
    }

    public void setCertainText(String certainText) {
        this.certainText = certainText;
    }


    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }


    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public String getUnitSuffix() {
        return unitSuffix;
    }

    public void setUnitSuffix(String unitSuffix) {
        this.unitSuffix = unitSuffix;
    }

    private String unitSuffix;

    public List<SizeWithPrice> getSpuSizeListWithPriceList() {
        return spuSizeListWithPriceList;
    }

    public void setSpuSizeListWithPriceList(List<SizeWithPrice> spuSizeListWithPriceList) {
        this.spuSizeListWithPriceList = spuSizeListWithPriceList;
    }

    private List<SizeWithPrice> spuSizeListWithPriceList;


    /**
     * This class has no setter for either field, so both stay null unless code writes the fields
     * directly.
     */
    private String buyingDemandText;
    private String buyingDemandUrl;

    public String getBuyingDemandText() {
        return buyingDemandText;
    }

    public String getBuyingDemandUrl() {
        return buyingDemandUrl;
    }
}
