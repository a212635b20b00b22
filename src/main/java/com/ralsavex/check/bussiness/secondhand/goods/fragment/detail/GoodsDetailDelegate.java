/*
 * Section child for the goods detail page that forwards metric and spu id reads and event tracking
 * to the parent SHGoodsDetailFragment. It also builds layout params for rows spanning the whole
 * staggered grid, and it extends SectionNekoChild directly rather than BaseGoodsDetailDelegate.
 */
package com.ralsavex.check.bussiness.secondhand.goods.fragment.detail;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.ralsavex.check.base.neko.adapter.SectionNekoChild;
import com.ralsavex.check.bussiness.secondhand.goods.fragment.SHGoodsDetailFragment;

public class GoodsDetailDelegate extends SectionNekoChild {

    public String getMetric() {
        return ((SHGoodsDetailFragment) getParentFragment()).getMetric();
    }

    public String getSpuId() {
        return ((SHGoodsDetailFragment) getParentFragment()).getSpuId();
    }

    /**
     * Returns a new params object on each call: full width, content height, and setFullSpan(true)
     * so the item covers every column of a StaggeredGridLayoutManager.
     */
    public StaggeredGridLayoutManager.LayoutParams createFullSpanLayoutParams() {
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        return lp;
    }

    /**
     * The three event methods differ only in how many key-value pairs they pass along: none, one
     * or two.
     */
    public void reportEvent(String page, String action) {
        ((SHGoodsDetailFragment) getParentFragment()).trackEvent(page, action);
    }

    public void reportEvent(String page, String action, String key, String value) {
        ((SHGoodsDetailFragment) getParentFragment()).trackEvent(page, action, key, value);
    }

    public void reportEventWithExtras(String page, String action, String key1, String value1,
                               String key2, String value2) {
        ((SHGoodsDetailFragment) getParentFragment()).trackEventWithExtras(page, action, key1, value1,
            key2, value2);
    }

}
