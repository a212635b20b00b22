/*
 * Wraps one entry of a mixed flow list. Its type number tells which payload applies: goods, banner
 * or sku. filterSupportType removes entries whose type is not one of the three known constants, so
 * that only those reach the caller.
 */
package com.ralsavex.check.bussiness.maintab.buy.model;

import android.support.annotation.Keep;

import com.ralsavex.check.bussiness.search.vo.SimpleSku;

import java.util.Iterator;
import java.util.List;

@Keep
public class FlowItemVo {

    public static final int TYPE_SPU = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_SKU = 3;

    /**
     * After filterSupportType this is TYPE_SPU (1), TYPE_BANNER (2) or TYPE_SKU (3).
     */
    private int type;
    private FlowGoodsVo goods;
    private FlowBannerVo banner;
    private SimpleSku skuInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FlowGoodsVo getGoods() {
        return goods;
    }

    public void setGoods(FlowGoodsVo goods) {
        this.goods = goods;
    }

    public FlowBannerVo getBanner() {
        return banner;
    }

    public void setBanner(FlowBannerVo banner) {
        this.banner = banner;
    }

    public SimpleSku getSku() {
        return skuInfo;
    }

    /**
     * Removes entries in place and returns the same list; a null list comes back as null. For
     * example, types [1, 4, 3, 2] become [1, 3, 2], in the original order. The list must support
     * Iterator.remove, and its elements must be non-null, because getType is called on each one.
     */
    public static List<FlowItemVo> filterSupportType(List<FlowItemVo> flowItemVos) {
        if (flowItemVos != null) {
            Iterator<FlowItemVo> iterator = flowItemVos.iterator();
            while (iterator.hasNext()) {
                FlowItemVo flowItemVo = iterator.next();
                if (flowItemVo.getType() != FlowItemVo.TYPE_SPU &&
                        flowItemVo.getType() != FlowItemVo.TYPE_BANNER &&
                        flowItemVo.getType() != FlowItemVo.TYPE_SKU) {
                    // 移除不支持的type
                    iterator.remove();
                }
            }
        }

        return flowItemVos;
    }

}
