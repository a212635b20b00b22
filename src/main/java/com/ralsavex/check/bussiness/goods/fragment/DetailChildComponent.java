/*
 * Base for goods-detail child views. init stores the spu id from the first init argument.
 * handleArgs stores the GoodsDetailVo from the first refresh argument and flags dataChanged when a
 * different instance arrives. The helpers at the end forward to the parent, which must be a
 * DetailParentFragment.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;

/**
 * @desc 商品详情子视图基类
 */
public abstract class DetailChildComponent extends NekoChild {
    /**
     * 商品 Id
     */
    protected String spuId;

    /**
     * 商品详情
     */
    protected GoodsDetailVo goodsDetail;

    /**
     * 数据是否变化. 子类可以判断这个值标记的变化做一些事情
     */
    protected boolean dataChanged = false;

    @Override
    public void init(ParentFragment parent, int order, Object... initArguments) {
        super.init(parent, order, initArguments);
        // A null or empty array is rejected, and the message gives the count, for example "length
        // is 0". A first element that is not a String fails at the cast below.
        if (initArguments == null || initArguments.length < 1) {
            throw new IllegalArgumentException("initArguments() arguments "
                    +(initArguments == null ? "is null" : ("length is " +initArguments.length)));
        }
        spuId = (String) initArguments[0];
    }

    @Override
    public void handleArgs(Object... refreshArguments) {
        super.handleArgs(refreshArguments);
        if (refreshArguments == null || refreshArguments.length < 1
                || !(refreshArguments[0] instanceof GoodsDetailVo)) {
            throw new IllegalArgumentException("refreshArguments() arguments "
                    +(refreshArguments == null ? "is null" : ("length is " +refreshArguments.length)));
        }
        // The check compares references, so passing the same instance again leaves dataChanged
        // untouched. This class never clears the flag back to false.
        if (goodsDetail != refreshArguments[0]) {
            dataChanged = true;
            goodsDetail = (GoodsDetailVo) refreshArguments[0];
        }
    }

    /**
     * The parent is cast to DetailParentFragment, so both helpers throw ClassCastException under
     * any other parent.
     */
    public String getFrom() {
        return ((DetailParentFragment)getParentFragment()).getFrom();
    }

    public void trackPageEvent(String actionName) {
        ((DetailParentFragment)getParentFragment()).trackPageEvent(actionName);
    }
}
