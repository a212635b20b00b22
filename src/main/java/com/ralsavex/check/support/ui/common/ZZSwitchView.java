/*
 * Switch view whose every constructor, once the uilib superclass is built, sets the tint to the
 * app's checkMainColor resource, so each instance starts with that color.
 */
package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavex.check.support.R;

public class ZZSwitchView extends com.ralsavex.uilib.common.ZZSwitchView {
    public ZZSwitchView(Context context) {
        super(context);
        // Runs after super, so the tint is set once the superclass has finished its own setup.
        this.setTintColor(context.getResources().getColor(R.color.checkMainColor));
    }

    public ZZSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTintColor(context.getResources().getColor(R.color.checkMainColor));
    }

    public ZZSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTintColor(context.getResources().getColor(R.color.checkMainColor));
    }
}
