/*
 * One entry in the search result flow, tagged by type. For each of the three types, the content
 * sits in the matching field: banner, goods, or skuInfo (read through getSku). filterSupportType
 * drops entries of any other type, changing the list in place.
 */
package com.ralsavex.modulecheckpublish.secondhand.publishsearchresult.vo;

import android.support.annotation.Keep;

import java.util.Iterator;
import java.util.List;

@Keep
public class FlowItemVo {
    public static final int TYPE_SPU = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_SKU = 3;
    private int type;
    private FlowBannerVo banner;
    private FlowGoodsVo goods;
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

    /**
     * The getter name differs from the field skuInfo, and there is no setter.
     */
    public SimpleSku getSku() {
        return skuInfo;
    }

    /**
     * Changes the given list and returns the same instance; a null list comes back as null. The
     * list must be modifiable, or iterator.remove throws UnsupportedOperationException.
     */
    public static List<FlowItemVo> filterSupportType(List<FlowItemVo> dataList) {
        if (dataList != null) {
            Iterator<FlowItemVo> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                FlowItemVo item = iterator.next();
                if (item.getType() != TYPE_SPU && item.getType() != TYPE_BANNER && item.getType() != TYPE_SKU) {
                    // 删除未知类型
                    iterator.remove();
                }
            }
        }
        return dataList;
    }
}
