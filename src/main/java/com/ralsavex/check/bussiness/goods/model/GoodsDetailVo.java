/*
 * Aggregates everything a goods detail view reads: spu data, size and price list, banner, labels,
 * discounts, share, installment, wear-show, quality-control and page info. Most members are plain
 * accessors. A few methods derive values with null fallbacks: getMetric and getSpuId read through
 * spuDetail, isNativePage reads pageInfo, and isFlutterPage reads abTestInfo. collectedSizeList
 * drives isCollected and can be reordered with sortCollectSizeList.
 */
package com.ralsavex.check.bussiness.goods.model;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.goods.dialog.vo.SizeWithPrice;
import com.ralsavex.util.device.AppUtils;

import java.util.Comparator;
import java.util.List;

@Keep
public class GoodsDetailVo {

    /**
     * This class has no setter for banner, so only a direct field write fills it.
     */
    private DetailBannerVo banner;

    private BuyDemandLabel sellingLabel;

    private GoodsDiscountVo discount;

    private RelatedProductsVo relatedProducts;

    private RecentBuyerVo recentBuy;

    private InstallmentVo installment;

    private WearShowVo wearShow;

    /**
     * Both isCollected and sortCollectSizeList work on this list; it is null until
     * setCollectedSizeList is called.
     */
    private List<String> collectedSizeList;

    private GoodsShareVo share;
    private SpuVo spuDetail;
    private CertainTextVo certainText;
    private String imageAndText;
    private QualityControlVo qualityControl;
    private List<SizeWithPrice> sizeWithPriceList;

    private ImageBtnVo topButton;

    private ImageAndTextLabel imageAndTextLabel;

    private PriceDistributionVo priceDistributed;

    public PageInfoVo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoVo pageInfo) {
        this.pageInfo = pageInfo;
    }

    private PageInfoVo pageInfo;


    public SpuVo getSpuDetail() {
        return spuDetail;
    }

    public void setSpuDetail(SpuVo spuDetail) {
        this.spuDetail = spuDetail;
    }


    public CertainTextVo getCertainText() {
        return certainText;
    }

    public void setCertainText(CertainTextVo certainText) {
        this.certainText = certainText;
    }

    public String getImageAndText() {
        return imageAndText;
    }

    public void setImageAndText(String imageAndText) {
        this.imageAndText = imageAndText;
    }

    public QualityControlVo getQualityControl() {
        return qualityControl;
    }

    public void setQualityControl(QualityControlVo qualityControl) {
        this.qualityControl = qualityControl;
    }

    public List<SizeWithPrice> getSizeWithPriceList() {
        return sizeWithPriceList;
    }

    public void setSizeWithPriceList(List<SizeWithPrice> sizeWithPriceList) {
        this.sizeWithPriceList = sizeWithPriceList;
    }

    public ImageBtnVo getTopButton() {
        return topButton;
    }

    public void setTopButton(ImageBtnVo topButton) {
        this.topButton = topButton;
    }

    public RelatedProductsVo getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(RelatedProductsVo relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public GoodsDiscountVo getDiscount() {
        return discount;
    }

    public void setDiscount(GoodsDiscountVo discount) {
        this.discount = discount;
    }

    public GoodsShareVo getShare() {
        return share;
    }

    public void setShare(GoodsShareVo share) {
        this.share = share;
    }

    public RecentBuyerVo getRecentBuy() {
        return recentBuy;
    }

    public void setRecentBuy(RecentBuyerVo recentBuy) {
        this.recentBuy = recentBuy;
    }

    public InstallmentVo getInstallment() {
        return installment;
    }

    public void setInstallment(InstallmentVo installment) {
        this.installment = installment;
    }

    public WearShowVo getWearShow() {
        return wearShow;
    }

    public void setWearShow(WearShowVo wearShow) {
        this.wearShow = wearShow;
    }

    public boolean isCollected() {
        // True when the collection helper reports collectedSizeList as non-empty, so having any
        // one size collected marks the whole item as collected.
        return !AppUtils.getCollectionUtils().isEmpty(getCollectedSizeList());
    }

    public List<String> getCollectedSizeList() {
        return collectedSizeList;
    }

    public void setCollectedSizeList(List<String> collectedSizeList) {
        this.collectedSizeList = collectedSizeList;
    }

    public ImageAndTextLabel getImageAndTextLabel() {
        return imageAndTextLabel;
    }

    public void setImageAndTextLabel(ImageAndTextLabel imageAndTextLabel) {
        this.imageAndTextLabel = imageAndTextLabel;
    }

    public List<String> getExtendImage() {
        return extendImage;
    }

    public void setExtendImage(List<String> extendImage) {
        this.extendImage = extendImage;
    }

    private List<String> extendImage;

    public SellDiscount getGoodsDiscount() {
        return goodsDiscount;
    }

    public void setGoodsDiscount(SellDiscount goodsDiscount) {
        this.goodsDiscount = goodsDiscount;
    }

    private SellDiscount goodsDiscount;

    public String getMetric() {
        // Starts from "" so a missing spuDetail yields "" rather than null. If spuDetail exists
        // but its metric is null, the result is null.
        String metric = "";
        if (spuDetail != null) {
            metric = spuDetail.getMetric();
        }

        return metric;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private String from;

    public String getFrom() {
        return from;
    }

    public String getSpuId() {
        // Uses the same fallback as getMetric: "" when spuDetail is null, otherwise spuDetail's
        // spuId, which may itself be null.
        return spuDetail != null ? spuDetail.getSpuId() : "";
    }

    public DetailBannerVo getBanner() {
        return banner;
    }

    public BuyDemandLabel getSellingLabel() {
        return sellingLabel;
    }

    public void setSellingLabel(BuyDemandLabel sellingLabel) {
        this.sellingLabel = sellingLabel;
    }

    public PriceDistributionVo getPriceDistributed() {
        return priceDistributed;
    }

    public void setPriceDistributed(PriceDistributionVo priceDistributed) {
        this.priceDistributed = priceDistributed;
    }


    /**
     * 是否原生页面
     */
    public boolean isNativePage() {
        // A null pageInfo counts as native; only a pageInfo that reports a web page makes this
        // false.
        return pageInfo == null || !pageInfo.isWebPage();
    }

    /**
     * 是否flutter页面
     */
    public boolean isFlutterPage() {
        // Defaults to false when abTestInfo is null. isNativePage reads a different field, so both
        // methods can return true at the same time.
        boolean isFlutterPage = false;
        if (abTestInfo != null) {
            isFlutterPage = abTestInfo.isFlutterPage();
        }

        return isFlutterPage;
    }

    /**
     * 已收藏尺码排序
     */
    public void sortCollectSizeList() {
        // Hands collectedSizeList and the comparator below to the collection helper. The method
        // returns nothing, so any reordering shows up only in the list object itself.
        AppUtils.getCollectionUtils().sort(getCollectedSizeList(), new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int result = 0;
                // Two nulls compare as equal; otherwise a null always sorts before any String.
                if (o1 == null && o2 == null) {
                    return result;
                } else if (o1 == null) {
                    return -1;
                } else if (o2 == null) {
                    return 1;
                }

                // Uses plain lexicographic String order, so for example ["9", "10"] comes out as
                // ["10", "9"]. Adding a null gives [null, "10", "9"].
                result = o1.compareTo(o2);
                return result;
            }
        });
    }


    /**
     * 灰度信息
     */
    private AbTestInfoVo abTestInfo;
}
