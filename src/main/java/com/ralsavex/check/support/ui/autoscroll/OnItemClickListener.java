/*
 * Receives the integer position of the item a click landed on.
 */
package com.ralsavex.check.support.ui.autoscroll;

public interface OnItemClickListener {
    void onItemClick(int position);
}
