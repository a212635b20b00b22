/*
 * Adds no behavior; each of the three constructors forwards its arguments unchanged to the
 * same-named recycler view in the uilib common package.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZZRecyclerView extends com.ralsavex.uilib.common.ZZRecyclerView {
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
