/*
 * Callback for an event on a list item, given its view, event code, adapter position and a
 * payload.
 */
package com.ralsavex.base.abtest;

import android.view.View;

public interface ItemEventListener {
    void onItemEvent(View view, int event, int adapterPosition, Object object);
}
