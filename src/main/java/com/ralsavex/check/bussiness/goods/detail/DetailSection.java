/*
 * Holds the state that detail sections share: bind stores the fragment and root view and takes the
 * RecyclerView from the fragment. The subclasses shown call super.bind before using these fields.
 * The getters and tracking helpers forward to the fragment, so they need bind to have run first,
 * and trackClick logs each action under the page name GoodsDetailPage.
 */
package com.ralsavex.check.bussiness.goods.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.check.bussiness.goods.interfaces.ISizePrice;

/**
 * Base of the sections bound to the goods detail page.
 */
public abstract class DetailSection {

    protected DetailParentFragment fragment;
    protected RecyclerView mRecyclerView;
    protected View mView;

    public void bind(DetailParentFragment fragment, View view) {
        this.fragment = fragment;
        this.mView = view;
        mRecyclerView = this.fragment.getRecyclerView();
    }

    public void release() {

    }

    public String getFrom() {
        return fragment.getFrom();
    }

    public String getMetric() {
        return fragment.getMetric();
    }

    public String getSpuId() {
        return fragment.getSpuId();
    }

    public ISizePrice getSelectedSize() {
        return fragment.getSelectedSize();
    }

    public void trackClick(String action) {
        trackEvent("GoodsDetailPage", action);
    }

    public void trackEvent(String page, String action) {
        fragment.trackEvent(page, action);
    }

}
