/*
 * Supplies the rows of the fee list by inflating R.layout.fw for the parent it was given.
 */
package com.ralsavex.check.bussiness.order.confirmorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.common.view.ViewRecycler;

public class ConfirmOrderFeeViewRecycler extends ViewRecycler {

    private ViewGroup mParentView;

    public ConfirmOrderFeeViewRecycler(Context cxt, ViewGroup parentView) {
        super(cxt);
        mParentView = parentView;
    }

    @Override
    protected View getView() {
        // Passing the parent with attachToRoot false gives the row its layout params from that
        // parent but does not add it, so the caller must attach it.
        return LayoutInflater.from(cxt).inflate(R.layout.fw, mParentView, false);
    }
}
