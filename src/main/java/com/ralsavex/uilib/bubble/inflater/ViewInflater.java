/*
 * Subclasses supply a layout resource and fill in its views: createView inflates that layout
 * without attaching it to a parent, then hands the new root to bindView before returning it.
 */
package com.ralsavex.uilib.bubble.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Description:   气泡的内容布局
 */
public abstract class ViewInflater {
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        bindView(view);
        return view;
    }

    public abstract int getLayoutId();

    protected abstract void bindView(View view);
}
