package com.ralsavex.base.abtest;

import android.view.View;

public interface ItemEventListener {
    /**
     * Receives an item view's event together with its adapter position and an extra object.
     */
    void onItemEvent(View view, int adapterPosition, int event, Object object);
}
