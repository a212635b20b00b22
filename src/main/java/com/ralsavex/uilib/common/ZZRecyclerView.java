/*
 * A RecyclerView subclass with no behaviour of its own; the three constructors forward unchanged,
 * so adapters, layout managers and layout inflation work as on RecyclerView.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's recycler view.
 */
public class ZZRecyclerView extends RecyclerView {

    public ZZRecyclerView(Context context) {
        super(context);
    }

    public ZZRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
