package com.ralsavex.check.support.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A container that wraps a popup's content, e.g. to give a popup menu its background.
 */
public class ZZContainerView extends LinearLayout {
    /**
     * Only the context constructor is declared, so this view cannot be inflated from XML.
     */
    public ZZContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Moves the popup's content view into this container and makes the container the popup's
     * content. The tag is kept as this view's tag.
     */
    public void attach(View anchor, PopupWindow popupWindow, Object tag) {
        setTag(tag);
        if (popupWindow == null) {
            return;
        }
        View content = popupWindow.getContentView();
        if (content != null && content != this) {
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            removeAllViews();
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        popupWindow.setContentView(this);
    }
}
