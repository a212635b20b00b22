/*
 * Describes one spu: name, brand, images, unit data, price, status, id, metric and a list of
 * SpuParams. Price and status are stored as ints and set as ints, but read back as Strings through
 * String.valueOf. GoodsDetailVo reads spuId and metric from it, adding its own fallbacks when the
 * SpuVo is absent.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class SpuVo {

    private String spuName;
    private String brandName;
    /**
     * A single String; this class does not split it into separate images.
     */
    private String images;
    private String unitName;
    /**
     * Primitive int, so an absent value is 0, and getSpuPrice then returns "0" rather than null.
     */
    private int spuPrice;
    private String spuLogoUrl;
    /**
     * Primitive int as well, so an unset status reads back as "0" from getSpuStatus.
     */
    private int spuStatus;
    private String spuId;
    private String unitSuffix;
    private List<SpuParams> spuParamsList;

    private String metric;

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getSpuPrice() {
        // Converts on each call, so 1299 gives "1299"; no decimal point, grouping or currency is
        // added.
        return String.valueOf(spuPrice);
    }

    public void setSpuPrice(int spuPrice) {
        this.spuPrice = spuPrice;
    }

    public String getSpuLogoUrl() {
        return spuLogoUrl;
    }

    public void setSpuLogoUrl(String spuLogoUrl) {
        this.spuLogoUrl = spuLogoUrl;
    }

    public String getSpuStatus() {
        // Uses the same int-to-String conversion as getSpuPrice.
        return String.valueOf(spuStatus);
    }

    public void setSpuStatus(int spuStatus) {
        this.spuStatus = spuStatus;
    }

    public String getSpuId() {
        return spuId;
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

    public List<SpuParams> getSpuParamsList() {
        return spuParamsList;
    }

    public void setSpuParamsList(List<SpuParams> spuParamsList) {
        this.spuParamsList = spuParamsList;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }
}
