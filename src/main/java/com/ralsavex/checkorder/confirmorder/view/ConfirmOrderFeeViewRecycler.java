/*
 * Supplies the fee-row view for ViewRecycler's pooling: when the pool is empty, getView inflates a
 * fresh fee layout, and addViewToParent attaches it to the container later.
 */
package com.ralsavex.checkorder.confirmorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.checkorder.R;

/**
 * ConfirmOrderFeeViewRecycler
 * description: recycle confirm order fee view
 */
public class ConfirmOrderFeeViewRecycler extends ViewRecycler {
    private ViewGroup mParentView;

    public ConfirmOrderFeeViewRecycler(Context context, ViewGroup parent) {
        super(context);
        this.mParentView = parent;
    }

    @Override
    protected View getView() {
        // attachToRoot is false, so the view comes back unattached and mParentView only supplies
        // layout params; an attached view would make the later parent.addView throw.
        return LayoutInflater.from(cxt).inflate(
                R.layout.check_order_layout_confirm_order_fee, mParentView, false);
    }
}
