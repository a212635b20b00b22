/*
 * Supplies new recommended-goods item views to the ViewRecycler base class, inflating them for the
 * parent given at construction.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.modulecheckpublish.common.view.ViewRecycler;

public class HomeRecommendGoodsItemViewRecycler extends ViewRecycler {

    private ViewGroup mParentView;

    public HomeRecommendGoodsItemViewRecycler(Context cxt, ViewGroup parentView) {
        super(cxt);
        mParentView = parentView;
    }

    @Override
    protected View getView() {
        // Inflated against mParentView so the layout params match that parent, but not attached to
        // it.
        return LayoutInflater.from(cxt).inflate(R.layout.mt, mParentView, false);
    }

}
