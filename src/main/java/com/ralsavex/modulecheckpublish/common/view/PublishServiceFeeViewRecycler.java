/*
 * ViewRecycler whose new views are inflated from the service fee layout. Inflating against the
 * parent with attachToRoot false gives each view layout params suited to that parent without
 * adding it. Adding is left to addViewToParent.
 */
package com.ralsavex.modulecheckpublish.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.modulecheckpublish.R;

/**
 * 费用控件的回收器
 *
 */
public class PublishServiceFeeViewRecycler extends ViewRecycler {
    private ViewGroup mParentView;

    public PublishServiceFeeViewRecycler(Context cxt, ViewGroup parentView) {
        super(cxt);
        mParentView = parentView;
    }

    @Override
    protected View getView() {
        return LayoutInflater.from(cxt).inflate(R.layout.check_publish_layout_publish_service_fee, mParentView, false);
    }
}
