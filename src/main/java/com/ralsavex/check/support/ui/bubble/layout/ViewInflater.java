/*
 * Inflates the layout a subclass names, lets the subclass bind the inflated root, and returns that
 * root.
 */
package com.ralsavex.check.support.ui.bubble.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 描述: 气泡容器布局
 */
public abstract class ViewInflater {

    public abstract int getLayoutId();

    public View createView(Context activity) {
        LayoutInflater  inflater = LayoutInflater.from(activity);
        // A null parent with attachToRoot false returns the layout's own root, not attached to any
        // parent.
        View view = inflater.inflate(getLayoutId(), null, false);
        bindView(view);
        return view;
    }

    protected abstract void bindView(View rootView);
}
