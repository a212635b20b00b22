/*
 * Pairs a row's view with its holder, so MineBaseAdapter subclasses can keep it and reach it.
 */
package com.ralsavex.check.bussiness.maintab.mine.holder;

import android.view.View;

/**
 * The view of one row of a {@link com.ralsavex.check.bussiness.maintab.mine.adapter.MineBaseAdapter}.
 */
public class MineBaseViewHolder {
    public final View itemView;

    public MineBaseViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
