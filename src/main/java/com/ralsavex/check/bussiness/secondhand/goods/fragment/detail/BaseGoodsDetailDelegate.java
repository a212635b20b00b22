/*
 * Gives goods-detail child views read access to the hosting fragment's from, metric, info id and
 * spu id by forwarding each getter to the parent fragment.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment.detail;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;

public abstract class BaseGoodsDetailDelegate extends NekoChild {

    /**
     * Each getter casts getParentFragment() to SHGoodsDetailFragment, so any other parent type
     * throws ClassCastException.
     */
    public String getFrom() {
        return ((SHGoodsDetailFragment) getParentFragment()).getFrom();
    }

    public String getMetric() {
        return ((SHGoodsDetailFragment) getParentFragment()).getMetric();
    }

    public String getInfoId() {
        return ((SHGoodsDetailFragment) getParentFragment()).getInfoId();
    }

    public String getSpuId() {
        return ((SHGoodsDetailFragment) getParentFragment()).getSpuId();
    }

}
