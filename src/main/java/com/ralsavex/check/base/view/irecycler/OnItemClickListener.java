package com.ralsavex.check.base.view.irecycler;

import android.view.View;

/**
 * 给 Recycler 添加的 OnItemClickListener；item只有点击事件，没有长按事件
 */

public interface OnItemClickListener<T> {

    /**
     * position is the bound adapter position and item the data item at that index.
     */
    void onItemClick(int position, T item, View view);

}
