package com.ralsavex.check.support.ui.common;

import android.content.Context;

public class ZZContainerView extends com.ralsavex.check.support.ui.common.ZZContainerView {
    /**
     * Only the context constructor is declared, so this view cannot be inflated from XML.
     */
    public ZZContainerView(Context context) {
        super(context);
    }
}
