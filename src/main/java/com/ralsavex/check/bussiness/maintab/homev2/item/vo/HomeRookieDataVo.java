/*
 * Carries the home page's newcomer zone: a background image, a description, an end time, a link
 * and a wrapper of recommended goods. The wrapper pairs a "more" text and link with a goods list,
 * and each goods entry holds either SPU info or SKU info.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.vo;

import android.support.annotation.Keep;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowGoodsVo;
import com.ralsavex.check.bussiness.search.vo.SimpleSku;
import java.util.List;

/**
 * 新人专区
 */
@Keep
public class HomeRookieDataVo {
    private String imgBgUrl;
    private String desc;
    private long endTime;
    private String jumpUrl;
    private GoodsWrapper recommendGoods;

    public String getImgBgUrl() {
        return imgBgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public GoodsWrapper getRecommendGoods() {
        return recommendGoods;
    }

    /**
     * Groups the recommended goods with the text and link of their "more" entry.
     */
    public static class GoodsWrapper {
        private String moreText;
        private String moreUrl;
        private List<RookieGoods> goodsList;

        public String getMoreText() {
            return moreText;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public List<RookieGoods> getGoodsList() {
            return goodsList;
        }
    }

    /**
     * spuInfo 或 skuInfo 其一有数据
     */
    public static class RookieGoods {
        private FlowGoodsVo spuInfo;
        private SimpleSku skuInfo;

        /**
         * Null on entries that carry SKU info, so callers check getSkuInfo as well.
         */
        public FlowGoodsVo getSpuInfo() {
            return spuInfo;
        }

        public SimpleSku getSkuInfo() {
            return skuInfo;
        }
    }
}
