/*
 * Click callback that takes the clicked view, a position code and a which value.
 */
package com.ralsavex.base.page.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, int which);
}
