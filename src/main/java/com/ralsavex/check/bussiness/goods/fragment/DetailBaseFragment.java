/*
 * Base class for goods-detail section children: it holds the spuId given at init and the
 * GoodsDetailVo given through handleArgs, and it passes page info and tracking calls to the parent
 * fragment. init must run before anything uses spuId, and handleArgs sets dirty so that subclasses
 * know to rebuild their views. Every helper casts getParentFragment() to DetailParentFragment, so
 * a parent of another type makes those calls throw ClassCastException.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.base.neko.parent.ParentFragment;
import com.ralsavex.check.bussiness.goods.model.GoodsDetailVo;

/**
 * 说明：带有base相关变量以及相关方法的父类
 */
public class DetailBaseFragment extends SectionNekoChild {
    /**
     * Taken from the first init argument. Subclasses use it to build requests and jump parameters.
     */
    protected String spuId;
    protected GoodsDetailVo goodsDetailVo;
    /**
     * Set when new data arrives. Subclasses clear it once they have rebuilt their views.
     */
    protected boolean dirty = false;

    @Override
    public void init(ParentFragment parentFragment, int position, Object... arguments) {
        super.init(parentFragment, position, arguments);
        // init requires at least one argument, and the first one must be a String. Otherwise the
        // cast below throws.
        if (arguments == null || arguments.length < 1) {
            throw new IllegalArgumentException("initArguments() arguments " + (arguments == null ? "is null" : "length is " + arguments.length));
        }
        this.spuId = (String) arguments[0];
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        // The first argument must be a GoodsDetailVo. A null array, an empty array or a wrong type
        // all throw.
        if (objects == null || objects.length < 1 || !(objects[0] instanceof GoodsDetailVo)) {
            throw new IllegalArgumentException("refreshArguments() arguments " + (objects == null ? "is null" : "length is " + objects.length));
        }

        // This compares references, not equals. Passing the same instance again leaves dirty and
        // the stored object unchanged.
        if (goodsDetailVo != objects[0]) {

            dirty = true;

            goodsDetailVo = (GoodsDetailVo) objects[0];
        }
    }

    /**
     * Reads from the parent cast to DetailParentFragment, as the tracking helpers below also do.
     */
    public String getFrom() {
        return ((DetailParentFragment) getParentFragment()).getFrom();
    }

    public String getMetric() {
        return ((DetailParentFragment) getParentFragment()).getMetric();
    }

    public void trackEvent(String event) {
        ((DetailParentFragment) getParentFragment()).trackPageEvent(event);
    }

    public void trackParam(String pageName, String actionName) {
        ((DetailParentFragment) getParentFragment()).trackEvent(pageName, actionName);
    }

    public void trackItemEvent(String pageName, String actionName, String key, String value) {
        ((DetailParentFragment) getParentFragment()).trackSizePanelEvent(pageName, actionName, key, value);
    }

    public void trackFullEvent(String pageName, String actionName, String key1, String value1, String key2, String value2) {
        ((DetailParentFragment) getParentFragment()).trackPanelEvent(pageName, actionName, key1, value1, key2, value2);
    }
}
